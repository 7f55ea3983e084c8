/*
 * Base of every LocalStore record; id is null until LocalStore.saveAll numbers it.
 */
package cn.obrotec.sa.dao;

/** A record of the local store; id is given by the store. */
public abstract class Entity {
    private Long id;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
}
