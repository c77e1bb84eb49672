/*
 * Gathers PhoneBook entries through chained add() calls and turns them into a JSONObject with
 * build(). The list is shared with the getter and setter, so changes made through either show up
 * in the next build.
 */
package in.co.cc.nsdk.model.social;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneBookBuilder {
    ArrayList<PhoneBook> phoneBooks;

    public PhoneBookBuilder() {
        phoneBooks = new ArrayList<>();
    }

    public static PhoneBookBuilder getNewInstance() {
        return new PhoneBookBuilder();
    }

    public PhoneBookBuilder add(PhoneBook pb) {
        // Null entries are skipped, so they never reach the JSON.
        if (pb != null) {
            phoneBooks.add(pb);
        }

        return this;
    }

    public JSONObject build() {
        JSONObject object = new JSONObject();
        // A null or empty list gives an empty JSONObject with no phonebook key.
        if (phoneBooks != null && phoneBooks.size() > 0) {
            Type listType = new TypeToken<ArrayList<PhoneBook>>() {}.getType();
            String jsonArray = new Gson().toJson(phoneBooks, listType);
            try {
                // Stores the Gson output as a string, so phonebook holds the array as text, not as
                // a nested JSONArray.
                object.put("phonebook", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    // ------- getters setters

    public ArrayList<PhoneBook> getPhoneBooks() {
        return phoneBooks;
    }

    public void setPhoneBooks(ArrayList<PhoneBook> phoneBooks) {
        this.phoneBooks = phoneBooks;
    }
}
