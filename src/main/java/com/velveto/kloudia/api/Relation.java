/*
 * Holds a RelationInfo for each side of a relationship, source and target, with plain getters and
 * setters.
 */
package com.velveto.kloudia.api;

public class Relation {
    private RelationInfo source;
    private RelationInfo target;

    public RelationInfo getSource() {
        return source;
    }

    public void setSource(RelationInfo source) {
        this.source = source;
    }

    public RelationInfo getTarget() {
        return target;
    }

    public void setTarget(RelationInfo target) {
        this.target = target;
    }
}
