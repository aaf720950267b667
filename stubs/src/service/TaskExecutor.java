// Stands for the push SDK's logging component's worker.
package service;

public class TaskExecutor implements LoggerFacade {
}
