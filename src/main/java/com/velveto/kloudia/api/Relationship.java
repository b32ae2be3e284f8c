/*
 * Wraps one Relation under the field relationship; friendships_show delivers it.
 */
package com.velveto.kloudia.api;

public class Relationship {
    private Relation relationship;

    public Relation getRelationship() {
        return relationship;
    }

    public void setRelationship(Relation relationship) {
        this.relationship = relationship;
    }
}
