/*
 * Holds one contact; the constructor sets both fields, which Gson writes under the keys name and
 * phone.
 */
package sourceutil.model.social;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One phone contact, as PhoneBookBuilder sends it in the "phonebook" list.
 */
public class PhoneBook {

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("phone")
    @Expose
    public String phone;

    public PhoneBook(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }
}
