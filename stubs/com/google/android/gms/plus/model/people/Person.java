/* Stand-in for Google+ Person: the signed-in user's profile (name, image, id, gender). */
package com.google.android.gms.plus.model.people;

/**
 * A class built from four values; in Google+, Person is an interface with many more fields.
 */
public class Person {

    public static final class Gender {
        public static final int MALE = 0;
        public static final int FEMALE = 1;
        public static final int OTHER = 2;
    }

    public static class Image {
        private final String mUrl;

        public Image(String url) {
            mUrl = url;
        }

        public String getUrl() {
            return mUrl;
        }
    }

    private final String mId;
    private final String mDisplayName;
    private final Image mImage;
    private final int mGender;

    public Person(String id, String displayName, String imageUrl, int gender) {
        mId = id;
        mDisplayName = displayName;
        mImage = new Image(imageUrl);
        mGender = gender;
    }

    public String getId() {
        return mId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public Image getImage() {
        return mImage;
    }

    public int getGender() {
        return mGender;
    }
}
