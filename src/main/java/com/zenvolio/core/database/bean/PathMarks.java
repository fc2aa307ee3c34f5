/*
 * Holds one path mark record whose fields are all boxed types, so every value, id included, can be
 * null and a fresh object holds no zeros. Values pass through the constructors and accessors
 * unchanged, with no checks.
 */
package com.zenvolio.core.database.bean;

public class PathMarks {
    private Long id;
    private Long pathId;
    private Long rid;
    private Long indexId;
    private Integer makerType;
    public PathMarks() {
    }


    public PathMarks(Long id) {
        this.id = id;
    }

    /**
     * Assigns the arguments in field order. pathId, rid and indexId are adjacent Longs, so
     * swapping them compiles silently.
     */
    public PathMarks(Long id, Long pathId, Long rid, Long indexId, Integer makerType) {
        this.id = id;
        this.pathId = pathId;
        this.rid = rid;
        this.indexId = indexId;
        this.makerType = makerType;
    }

    public Long getId() {
        return this.id;
    }

    public Long getIndexId() {
        return this.indexId;
    }

    public Integer getMakerType() {
        return this.makerType;
    }

    public Long getPathId() {
        return this.pathId;
    }

    public Long getRid() {
        return this.rid;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIndexId(Long indexId) {
        this.indexId = indexId;
    }

    public void setMakerType(Integer makerType) {
        this.makerType = makerType;
    }

    public void setPathId(Long pathId) {
        this.pathId = pathId;
    }

    public void setRid(Long rid) {
        this.rid = rid;
    }
}
