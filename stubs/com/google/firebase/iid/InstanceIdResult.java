// Stand-in for Firebase's instance id (firebase-iid), a service that is not rebuilt here.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
