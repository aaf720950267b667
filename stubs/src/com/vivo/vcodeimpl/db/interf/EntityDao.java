// Stands for the VCode SDK's storage entry for one kind of event.
package com.vivo.vcodeimpl.db.interf;

public interface EntityDao<E> {
    int insert(String moduleId, E entity);

    void clearTable(String moduleId);
}
