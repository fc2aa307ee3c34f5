/*
 * Plain data holder pairing a nullable id with a name and a phone string. Values pass in through
 * the constructors or setters and come back unchanged, with no formatting or validation of the
 * phone text.
 */
package com.zenvolio.core.database.bean;

/**
 * A contact read from the phone's address book.
 */
public class PhoneContact {
    private Long id;
    private String name;
    private String phone;

    public PhoneContact() {
    }

    /**
     * Leaves name and phone null.
     */
    public PhoneContact(Long id) {
        this.id = id;
    }

    public PhoneContact(Long id, String name, String phone) {
        this.id = id;
        this.name = name;
        this.phone = phone;
    }

    public Long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
