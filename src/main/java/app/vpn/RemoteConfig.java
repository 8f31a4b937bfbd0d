/*
 * Static holder that loads a remote VPN server config in stages and reports each stage through
 * optional listeners. initFirebase checks the network and starts an asynchronous Firestore read of
 * the credential collection. onCredentialComplete then stores the password and folder names,
 * clears notReady and fires CredentialListener. After that, loadServerConfig posts the splash
 * folder to a status endpoint and parses the returned file list into allposts. It downloads one
 * entry at random into FileStorage's directory and publishes its URL as currentServer before
 * firing ConfigReadyListener. Set the listeners before initFirebase, because all state and
 * callbacks are static and shared across the process.
 */
package app.vpn;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfig {
    // listener callbacks
    private static InitErrorListener initErrorListener;
    private static CredentialListener credentialListener;
    private static ErrorListener errorListener;
    private static ConfigReadyListener configReadyListener;
    private static String password;
    private static String splashFolder;
    private static String currentServer;

    /**
     * Assigned on every initFirebase call before the network check, so it is set even when
     * initialization fails.
     */
    public static File cacheDir;
    private static String allServerFolder;
    private static final List<Object> queue = new ArrayList<>();
    private static final OrderedCache<String, List<Object>> splashCache = new OrderedCache<>();
    private static final OrderedCache<String, List<Object>> postCache = new OrderedCache<>();
    private static final List<Object> retryQueue = new ArrayList<>();
    private static final List<Object> completed = new ArrayList<>();
    private static final List<Object> failedList = new ArrayList<>();
    private static final Map<String, Integer> attemptCount = new HashMap<>();
    private static final List<String> imageUrls = new ArrayList<>();
    private static final List<String> allposts = new ArrayList<>();
    /**
     * Starts true and turns false only when a credential document has supplied pass,
     * SplashServerFolder and AllServerFolder. VpnManager refuses to act while it is true.
     */
    private static boolean notReady = true;


    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only mobile and Wi-Fi transports are checked; the network counts as available when
        // either reports CONNECTED.
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) ||
                (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED);
    }

    // --- File download methods ---
    public static String downloadRandomFile(List<String> fileNames, Context context) {
        // Each failure path notifies errorListener and returns an empty string, so callers test
        // isEmpty rather than null.
        if (!isNetworkAvailable(context)) {
            if (errorListener != null) {
                errorListener.onError(new Exception("no network"));
            }
            return "";
        }
        if (fileNames != null && !fileNames.isEmpty()) {
            Random rand = new Random();
            String randomFileUrl = fileNames.get(rand.nextInt(fileNames.size()));
            // The saved file name is the text after the last '/', taken before any encoding. For
            // an entry ending in 'servers/de 1.ovpn' the file is stored as 'de 1.ovpn', while the
            // request uses 'de%201.ovpn'.
            return downloadFile(randomFileUrl, randomFileUrl.substring(randomFileUrl.lastIndexOf('/') + 1), context);
        }
        if (errorListener != null) {
            errorListener.onError(new Exception("null list"));
        }
        return "";
    }
    public static String downloadFile(String url, String fileName, Context context) {
        InputStream in = null;
        OutputStream out = null;
        try {
            // Only spaces are escaped; other characters reach URL unchanged.
            String encodedUrl = url.replace(" ", "%20");
            URL fileUrl = new URL(encodedUrl);
            URLConnection conn = fileUrl.openConnection();
            conn.connect();
            conn.getContentLength();
            in = new BufferedInputStream(fileUrl.openStream(), 8192);

            File dir = FileStorage.getDirectory(context);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, fileName);

            // Any earlier copy with the same name is removed first, so the new download replaces
            // it completely.
            if (file.exists()) {
                file.delete();
            }

            out = new FileOutputStream(file);

            byte[] data = new byte[1024];
            int bytesRead = 0;
            while ((bytesRead = in.read(data)) != -1) {
                out.write(data, 0, bytesRead);
            }

            out.flush();
            out.close();
            in.close();

            // Returns the original URL, not the encoded one or the file path; VpnManager derives
            // the file name from it again.
            return url;

        } catch (Exception e) {
            Log.e("Error: ", e.getMessage());
            if (errorListener != null) {
                errorListener.onError(e);
            }
            return "";
        } finally {
            // Closing again here covers the case where reading or writing threw before the closes
            // above ran.
            try {
                if (out != null) out.close();
                if (in != null) in.close();
            } catch (IOException ignored) {
            }
        }
    }


    // --- Firebase initialization ---
    public static void initFirebase(Context context, boolean secureSignal) {
        cacheDir = FileStorage.getDirectory(context);
        try {
            if (!isNetworkAvailable(context)) {
                notReady = true;
                if (initErrorListener != null)
                    initErrorListener.onInitError(new Exception("Unable to init firebase- No network"));
                return;
            }

            // Reached only after the network check passed. An exception from here or from starting
            // the query is reported as a generic init error, with notReady set.
            FirebaseApp.initializeApp(context);

            FirebaseFirestore firestore = FirebaseFirestore.getInstance();
            // Returns immediately; the outcome arrives later in onCredentialComplete or
            // onCredentialFailed.
            fetchCredential(firestore);

        } catch (Exception e) {
            e.printStackTrace();
            notReady = true;
            if (initErrorListener != null)
                initErrorListener.onInitError(new Exception("Unable to init firebase"));
        }
    }
    // --- Fetch server status ---
    public static String fetchServerStatus(String folder) {
        // execute() blocks until the reply arrives, so this method and every caller, including
        // loadServerConfig, must run off the main thread.
        OkHttpClient client = new OkHttpClient();
        RequestBody body = new FormBody.Builder()
                .add("package", folder)
                .add("password", "YOUR_SERVER_PASSWORD")
                .add("token", "1")
                .build();

        Request request = new Request.Builder()
                .url("https://status.example/getvideostatus.php")
                .post(body)
                .build();

        // try-with-resources closes the response on every path. A non-2xx status becomes an
        // IOException that ends in the catch below, which returns null.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                if (errorListener != null) {
                    errorListener.onError(new IOException("Unexpected code " + response));
                }
                throw new IOException("Unexpected code " + response);
            }
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            if (errorListener != null) {
                errorListener.onError(e);
            }
            return null;
        }
    }
    // getter
    public static String getPassword() {
        return password;
    }

    public static String getCurrentServer() {
        return currentServer;
    }

    // --- Credential fetching ---
    private static void fetchCredential(FirebaseFirestore db) {
        // The completion listener receives both successful and failed tasks; the failure listener
        // runs only when the task fails.
        db.collection("credential").get()
                .addOnCompleteListener(RemoteConfig::onCredentialComplete)
                .addOnFailureListener(RemoteConfig::onCredentialFailed);
    }

    // --- Server loading ---
    public static void loadServerConfig(Context context) {
        // Uses splashFolder from the credential step, so call this only after CredentialListener
        // has fired.
        String result = fetchServerStatus(splashFolder);
        if (result != null) {
            // false selects allposts as the target list, which downloadRandomFile reads next.
            boolean parsed = parsePosts(result, context, false);
            if (parsed) {
                String resultUrl = downloadRandomFile(allposts, context);
                if (!resultUrl.isEmpty()) {
                    // currentServer changes only on a successful download; a failed attempt leaves
                    // the previous value in place.
                    currentServer = resultUrl;
                    if (configReadyListener != null) {
                        configReadyListener.onConfigReady();
                    }
                } else {
                    if (errorListener != null) {
                        errorListener.onError(new Exception("no config"));
                    }
                }
            } else {
                if (errorListener != null) {
                    errorListener.onError(new Exception("Pershing Fail"));
                }
            }
        } else {
            if (errorListener != null) {
                errorListener.onError(new Exception("No DATA"));
            }
        }
    }
    public static boolean isNotReady() {
        return notReady;
    }

    // --- Firestore listeners ---
    private static void onCredentialComplete(Task<QuerySnapshot> task) {
        if (task.isSuccessful()) {
            try {
                QuerySnapshot profilesData = task.getResult();
                if (profilesData != null && !profilesData.isEmpty()) {
                    // Every document is applied in turn, and the fields persist across documents
                    // in the static variables. A later document that lacks a field therefore keeps
                    // the earlier value, and the ready check below runs once per document. With
                    // two complete documents, CredentialListener fires twice and the last
                    // document's values win.
                    for (QueryDocumentSnapshot profile: profilesData){
                        try {
                            Object passObj = profile.getData().get("pass");
                            Object splashObj = profile.getData().get("SplashServerFolder");
                            Object allObj = profile.getData().get("AllServerFolder");

                            if (passObj != null) password = passObj.toString();
                            if (splashObj != null) splashFolder = splashObj.toString().trim();
                            if (allObj != null) allServerFolder = allObj.toString().trim();

                            if (splashFolder == null || allServerFolder == null || password==null) {
                                notReady = true;
                                if (initErrorListener != null) {
                                    initErrorListener.onInitError(new Exception("credential field missing"));
                                }
                            } else {
                                notReady = false;
                                if (credentialListener != null) {
                                    credentialListener.onCredentialReady();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            notReady = true;
                            if (initErrorListener != null) {
                                initErrorListener.onInitError(e);
                            }
                        }
                    }
                } else {
                    notReady = true;
                    if (initErrorListener != null) {
                        initErrorListener.onInitError(new Exception("no credential"));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                notReady = true;
                if (initErrorListener != null) {
                    initErrorListener.onInitError(e);
                }
                Log.e("manage", "getCredential: " + "may called getResult() in illegal state");
            }
        } else {
            Log.e("manage", "onComplete: " + task.getException());
            notReady = true;
            if (initErrorListener != null) {
                initErrorListener.onInitError(task.getException());
            }
        }
    }

    private static void onCredentialFailed(Exception e) {
        notReady = true;
        if (initErrorListener != null) {
            initErrorListener.onInitError(e);
        }
        Log.i("manage", "getCredential: " + e);
    }

    /**
     * Expects {"data":{"posts":[{"file_name":...}]}} and copies each file_name in order into
     * imageUrls when isSplash is true, otherwise into allposts. The only caller passes false.
     */
    private static boolean parsePosts(String jsonResponse, Context context, boolean isSplash) {
        if (jsonResponse != null) {
            try {
                JSONObject root = new JSONObject(jsonResponse);
                JSONObject data = root.getJSONObject("data");
                JSONArray posts = data.getJSONArray("posts");

                (isSplash ? imageUrls : allposts).clear();

                // The target list was cleared just above, so a JSONException part-way leaves it
                // partly filled. With three posts where the second lacks file_name, the list holds
                // only the first entry and the method returns false.
                for (int i = 0; i < posts.length(); i++) {
                    JSONObject post = posts.getJSONObject(i);
                    String fileName = post.getString("file_name");

                    (isSplash ? imageUrls : allposts).add(fileName);
                }
                // An empty posts array still returns true with an empty list, which makes
                // downloadRandomFile report "null list".
                return true;

            } catch (JSONException e) {
                e.printStackTrace();
                if (errorListener != null) {
                    errorListener.onError(e);
                }
                return false;
            }
        } else {
            if (errorListener != null) {
                errorListener.onError(new Exception("Null DATA"));
            }
            return false;
        }
    }

    /**
     * Reports failures of the Firebase and credential stage, all of which leave notReady true.
     */
    public static interface InitErrorListener {
        void onInitError(Exception e);
    }

    public static interface ConfigReadyListener {
        void onConfigReady();
    }

    /**
     * Reports network, download, status-request and parsing failures from the server-config stage.
     */
    public static interface ErrorListener {
        void onError(Exception e);
    }
    public static interface CredentialListener {
        void onCredentialReady();
    }

    public static void setCredentialListener(CredentialListener listener) {
        credentialListener = listener;
    }

    public static void setInitErrorListener(InitErrorListener listener) {
        initErrorListener = listener;
    }

    public static void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    public static void setConfigReadyListener(ConfigReadyListener listener) {
        configReadyListener = listener;
    }
}
