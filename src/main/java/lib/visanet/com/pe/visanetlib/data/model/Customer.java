/*
 * Holds the card holder's name, email and phone. First name, last name and email can be read back,
 * while the phone number only has a setter, so code reading a request's customer cannot get it.
 */
package lib.visanet.com.pe.visanetlib.data.model;

/**
 * Card holder data sent with a new card.
 */
public class Customer {

    private String firstName;
    private String lastName;
    private String email;
    private String phoneNumber;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
