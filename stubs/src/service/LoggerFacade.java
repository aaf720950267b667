// Stands for the push SDK's logging component.
package service;

public interface LoggerFacade {
}
