// Stands for the push SDK's configuration store (nothing of it is read here).
package config;

public class ConfigStore {
}
