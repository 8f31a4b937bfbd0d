// Stand-in for Cloud Firestore (firebase-firestore is not served). Documents come from a local store:
// the folder named by the system property "firestore.dir" holds one <collection>.json per collection,
// a JSON array of objects (one per document). No property or no file: the collection is empty.
package com.google.firebase.firestore;

public class FirebaseFirestore {
    private static final FirebaseFirestore instance = new FirebaseFirestore();

    public static FirebaseFirestore getInstance() {
        return instance;
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(name);
    }
}
