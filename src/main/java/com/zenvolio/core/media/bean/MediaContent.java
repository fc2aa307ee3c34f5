/*
 * Plain mutable holder of eight fields, each with a getter and setter and no checks, so unset
 * numbers read as 0 and unset strings as null. It has no behavior of its own; whatever type,
 * dataType and the relate ids mean comes from the code that fills and reads them.
 */
package com.zenvolio.core.media.bean;

public class MediaContent {
	private long createTime;
	private String dataDetail;
	private int dataType;
	private long id;
	private long iid;
	private String relateId;
	private String subRelateId;
	private int type;
	public long getCreateTime() {
		return createTime;
	}
	public String getDataDetail() {
		return dataDetail;
	}
	public int getDataType() {
		return dataType;
	}
	public long getId() {
		return id;
	}
	public long getIid() {
		return iid;
	}
	public String getRelateId() {
		return relateId;
	}
	public String getSubRelateId() {
		return subRelateId;
	}
	public int getType() {
		return type;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public void setDataDetail(String dataDetail) {
		this.dataDetail = dataDetail;
	}
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setIid(long iid) {
		this.iid = iid;
	}
	public void setRelateId(String relateId) {
		this.relateId = relateId;
	}
	public void setSubRelateId(String subRelateId) {
		this.subRelateId = subRelateId;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	
}
