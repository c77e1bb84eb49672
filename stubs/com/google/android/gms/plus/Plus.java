/*
 * Stand-in for Google+ (Plus.API, AccountApi, PeopleApi). The account and profile are those of the
 * stand-in's signed-in account (GoogleSignInStandIn), read only while the client is connected.
 */
package com.google.android.gms.plus;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInStandIn;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {

    public static final Api<Object> API = new Api<Object>("Plus.API");
    public static final Account AccountApi = new Account();
    public static final People PeopleApi = new People();

    private Plus() {
    }

    public static final class Account {
        public String getAccountName(GoogleApiClient client) {
            GoogleSignInAccount account = GoogleSignInStandIn.account();
            if (!client.isConnected() || account == null) {
                throw new IllegalStateException("GoogleApiClient must be connected.");
            }
            return account.getEmail();
        }

        public void clearDefaultAccount(GoogleApiClient client) {
        }

        public PendingResult<Status> revokeAccessAndDisconnect(GoogleApiClient client) {
            client.disconnect();
            return new PendingResult<Status>(Status.RESULT_SUCCESS);
        }
    }

    public static final class People {
        public Person getCurrentPerson(GoogleApiClient client) {
            GoogleSignInAccount account = GoogleSignInStandIn.account();
            if (!client.isConnected() || account == null) {
                return null;
            }
            return new Person(account.getId(), account.getDisplayName(),
                    account.getPhotoUrl() == null ? null : account.getPhotoUrl().toString(), Person.Gender.OTHER);
        }
    }
}
