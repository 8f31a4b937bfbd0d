// Stand-in for Cloud Firestore's CollectionReference: reads <firestore.dir>/<name>.json (see FirebaseFirestore).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CollectionReference {
    private final String name;

    CollectionReference(String name) {
        this.name = name;
    }

    /**
     * Unlike Firestore, which fetches asynchronously, this reads the file on the calling thread
     * and returns a finished task; a malformed file gives a failed task.
     */
    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> docs = new ArrayList<>();
        String dir = System.getProperty("firestore.dir");
        File file = dir == null ? null : new File(dir, name + ".json");
        try {
            if (file != null && file.exists()) {
                JSONArray array = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    Map<String, Object> data = new HashMap<>();
                    for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        // Values stay as org.json gives them, so a nested object stays a
                        // JSONObject, not a Map as in Firestore.
                        data.put(key, object.get(key));
                    }
                    docs.add(new QueryDocumentSnapshot(data));
                }
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(new QuerySnapshot(docs));
    }
}
