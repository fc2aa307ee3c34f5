/*
 * Mutable profile record that bundles a person's contact, role, work and education details; each
 * field has a plain getter and setter that stores or returns the value unchanged, with no
 * validation or conversion.
 */
package com.zenvolio.core.bean;

public class ExtraProfile {

    /**
     * realName and mobile are stored exactly as given; nothing here checks their format or
     * emptiness, so callers must validate before setting them.
     */
    private String realName; // 真实姓名
    private String mobile; // 手机号码
    /**
     * roleType is the only numeric field and reads 0 until setRoleType is called, while every
     * string field starts out null.
     */
    private int roleType; // 角色类型
	private String profession; // 职业

	private String cityName; // 常住城市名
    private String company; // 公司名
    private String position; // 职位
    private String degree; // 学历
    /**
     * graduateTime and enterTime are kept as raw strings, not parsed dates, so any format or
     * ordering rules belong to the code that fills or reads them.
     */
    private String graduateTime; // 毕业时间
    private String college; // 学校
    private String enterTime; // 入学时间
    private String major;// 专业

	public String getCityName() {
		return cityName;
	}

    public String getCollege() {
        return college;
    }
	
	public String getCompany() {
		return company;
	}

    public String getDegree() {
        return degree;
    }

    public String getEnterTime() {
        return enterTime;
    }

    public String getGraduateTime() {
        return graduateTime;
    }

    public String getMajor() {
        return major;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPosition() {
        return position;
    }

	public String getProfession() {
		return profession;
	}

    public String getRealName() {
        return realName;
    }

    public int getRoleType() {
        return roleType;
    }
	
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

    public void setCollege(String college) {
        this.college = college;
    }
	
	public void setCompany(String company) {
		this.company = company;
	}

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public void setEnterTime(String enterTime) {
        this.enterTime = enterTime;
    }

    public void setGraduateTime(String graduateTime) {
        this.graduateTime = graduateTime;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPosition(String position) {
        this.position = position;
    }

	public void setProfession(String profession) {
		this.profession = profession;
	}

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

}
