/*
 * Collects PhoneBook entries and builds a JSON object that carries them under "phonebook". Entries
 * are added one at a time through add or replaced all at once through setPhoneBooks, and build
 * serializes the current list with Gson.
 */
package sourceutil.model.social;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneBookBuilder {

    ArrayList<PhoneBook> phoneBooks = new ArrayList<>();

    public static PhoneBookBuilder getNewInstance() {
        return new PhoneBookBuilder();
    }

    public PhoneBookBuilder add(PhoneBook phoneBook) {
        // Null entries are dropped, so they never reach the serialized list.
        if (phoneBook != null){
            this.phoneBooks.add(phoneBook);
        }
        return this;
    }

    public JSONObject build() {
        JSONObject jsonObject = new JSONObject();
        if (phoneBooks != null && phoneBooks.size() > 0) {
            Type phoneBookListType = new TypeToken<ArrayList<PhoneBook>>() {
            }.getType();
            // The list is serialized to a JSON string, so "phonebook" holds a string containing an
            // array, not a nested array; a null or empty list leaves the object empty.
            String phoneBookList = new Gson().toJson(phoneBooks, phoneBookListType);
            try {
                jsonObject.put("phonebook", phoneBookList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    public ArrayList<PhoneBook> getPhoneBooks() {
		return phoneBooks;
	}

	public void setPhoneBooks(ArrayList<PhoneBook> phoneBooks) {
		this.phoneBooks = phoneBooks;
	}
}
