/*
 * Stores and reads one string per document in a Firestore "Data" collection through the REST API,
 * using Volley. createData and updateData Base64-encode the text into the manga_data string field,
 * and fetchData decodes it back. All three methods share one queue that is created on first use.
 * Each reports through DataCallback: the decoded data or successMessage when the response holds
 * "fields", and errorMessage on a request error or when those fields are missing.
 */
package com.telvato.offlinefree09.e;

import android.content.Context;
import android.util.Base64;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

public class FirestoreClient {
    /**
     * Created on the first getInstance call. The constructor is public, so instances made directly
     * keep their own queue.
     */
    private static FirestoreClient INSTANCE;
    private RequestQueue requestQueue;

    public FirestoreClient() {

    }

    public static FirestoreClient getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new FirestoreClient();
        }
        return INSTANCE;
    }

    /**
     * One queue, on the application context, serves every call; it is made on the first.
     */
    private RequestQueue requestQueue(Context ctx) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ctx.getApplicationContext());
        }
        return requestQueue;
    }

    public void createData(String documentId, String data, Context ctx,DataCallback callback) {
        // getBytes uses the platform default charset. NO_WRAP keeps the output on one line with no
        // newline, so it can go straight into the JSON string below; for example, "hi" becomes
        // "aGk=".
        String dataEncoded = Base64.encodeToString(data.getBytes(), Base64.NO_WRAP);
        // The documentId query parameter names the document that the POST creates in the Data
        // collection.
        String url = "https://firestore.googleapis.com/v1/projects/example-project/databases/(default)/documents/Data?documentId=" + documentId;

        RequestQueue queue = requestQueue(ctx);
        JSONObject jsonObject = null;

        // Base64 output holds only letters, digits, '+', '/' and '=', so it needs no escaping
        // inside the JSON string literal.
        String JsonArgument = "{ \"fields\": { \"manga_data\": { \"stringValue\": \"" + dataEncoded + "\" } } }";
        try {
            jsonObject = new JSONObject(JsonArgument);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject dataJson) {

                        try {
                            // Only the presence of "fields" is checked; the stored value is not
                            // compared with what was sent.
                            dataJson.getJSONObject("fields");
                            callback.onResult(AppConfig.successMessage);

                        } catch (JSONException e) {
                            callback.onResult(AppConfig.errorMessage);
                        }

                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onResult(AppConfig.errorMessage);
                    }
                });


        queue.add(jsonObjReq);

    }

    public void fetchData(String documentId, Context ctx, DataCallback callback) {
        // Reads the document at the same path that updateData writes.
        String url = "https://firestore.googleapis.com/v1/projects/example-project/databases/(default)/documents/Data/" + documentId;

        RequestQueue queue = requestQueue(ctx);


        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        String data = "";
                        try {
                            // A response without fields.manga_data.stringValue throws
                            // JSONException and is reported as errorMessage.
                            JSONObject resultFields = response.getJSONObject("fields");
                            JSONObject mangaData = resultFields.getJSONObject("manga_data");
                            // Reverses the encoding in updateData and createData, using the
                            // platform default charset on both sides.
                            data = new String(Base64.decode(mangaData.getString("stringValue"), Base64.NO_WRAP));
                            callback.onResult(data);
                        } catch (JSONException e) {
                            callback.onResult(AppConfig.errorMessage);
                        }

                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onResult(AppConfig.errorMessage);
                    }
                });


        queue.add(jsonObjReq);

    }

    public void updateData(String documentId, String data, Context ctx,DataCallback callback) {
        String dataEncoded = Base64.encodeToString(data.getBytes(), Base64.NO_WRAP);
        // With no update mask in the URL, the PATCH sets the document's fields to exactly those in
        // the body.
        String url = "https://firestore.googleapis.com/v1/projects/example-project/databases/(default)/documents/Data/" + documentId;

        RequestQueue queue = requestQueue(ctx);
        JSONObject jsonObject = null;

        String JsonArgument = "{ \"fields\": { \"manga_data\": { \"stringValue\": \"" + dataEncoded + "\" } } }";
        try {
            jsonObject = new JSONObject(JsonArgument);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                Request.Method.PATCH, url, jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject dataJson) {

                        try {
                            // As in createData, a response carrying "fields" counts as success.
                            dataJson.getJSONObject("fields");
                            callback.onResult(AppConfig.successMessage);

                        } catch (JSONException e) {
                            callback.onResult(AppConfig.errorMessage);
                        }

                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onResult(AppConfig.errorMessage);
                    }
                });


        queue.add(jsonObjReq);

    }
}
