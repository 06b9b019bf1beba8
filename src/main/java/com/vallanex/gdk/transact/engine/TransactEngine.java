/*
 * Sends a request object to a gateway chosen from a routing table and turns the reply into a
 * response. Each send reads the raw resource routing_table and picks the first route whose entries
 * all match the request. It fills that route's request template into a payload and posts it over
 * HTTPS or plain HTTP, depending on the URL scheme. The reply text is either deserialized through
 * the route's response template into the caller's TRESPONSE or converted straight to JSON.
 * Exceptions caught while sending or parsing are printed, and the response object passed in is
 * returned as it was.
 */
package com.vallanex.gdk.transact.engine;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StrictMode;
import android.util.Log;

import com.vallanex.gdk.Utilities.Util;
import com.vallanex.gdk.gsd.main.Deserializer;
import com.vallanex.gdk.gsd.main.SerDes;
import com.vallanex.gdk.gsd.main.Serializer;
import com.vallanex.gdk.transact.configuration.GwRoute;
import com.vallanex.gdk.transact.configuration.Route;
import com.vallanex.gdk.transact.configuration.RouteEntry;
import com.vallanex.gdk.transact.configuration.RoutingTable;
import com.vallanex.gdk.transact.xcom.SSLFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class TransactEngine<TREQUEST, TRESPONSE> {

    /**
     * Used to load raw resources (routing table and templates) and to query connectivity.
     */
    private Context context;
    private static String TAG = "TransactEngine";

    public TransactEngine(Context context) {
        this.context = context;
    }

    /**
     * Same routing, serializing and sending as processTransaction, but the XML reply is converted
     * directly with org.json's XML.toJSONObject. The route's responseTemplateName and
     * responseContentType are not used here.
     */
    public JSONObject getHistoryJsonData(Object request, JSONObject response) {
        if(request==null || response ==null ) throw new IllegalArgumentException("Transaction object or response object not available");
        // Replaces the current thread's StrictMode policy so network I/O may run on it, including
        // the main thread; the relaxed policy stays in force after this method returns.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        GwRoute gwRoute = getRequestSelector(request);
        if (gwRoute != null) {
            String reqInXmlFormat = serializeTransactionRequestFromTemplate(request, gwRoute.requestTemplateName);
            String resultXml;

            try {
                if(gwRoute.url.toLowerCase().trim().substring(0,5).equals("https"))
                resultXml = processTransactionHttp(gwRoute.url, reqInXmlFormat, gwRoute.requestContentType);

                else
                    resultXml = getHttpNormalResponse(gwRoute.url, reqInXmlFormat, gwRoute.requestContentType);

                try {
                    // If parsing fails, the caller's response comes back unchanged.
                    response=XML.toJSONObject(resultXml);
                } catch (JSONException je) {
                    Log.e("JSON exception", je.getMessage());
                    je.printStackTrace();
                }

            } catch (IOException ex) {

                ex.printStackTrace();

            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

     return response;

    }

    /**
     * Routes, serializes and sends the request, then hands the reply text to a Deserializer bound
     * to the route's response template, which receives the caller's response object. The cast to
     * TRESPONSE is unchecked, so a mismatched type surfaces later at the caller rather than here.
     */
    public TRESPONSE processTransaction(Object request, TRESPONSE response) {
        // Both arguments are required; the response object passed in is also the return value when
        // no route matches or an exception is caught.
        if(request==null || response ==null ) throw new IllegalArgumentException("Transaction object or response object not available");
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        GwRoute gwRoute = getRequestSelector(request);
        if (gwRoute != null) {
            String reqInXmlFormat = serializeTransactionRequestFromTemplate(request, gwRoute.requestTemplateName);
            String resultXml;

            try {
                if(gwRoute.url.toLowerCase().trim().substring(0,5).equals("https"))
                resultXml = processTransactionHttp(gwRoute.url, reqInXmlFormat, gwRoute.requestContentType);

                else
                    resultXml = getHttpNormalResponse(gwRoute.url, reqInXmlFormat, gwRoute.requestContentType);

                // A new Deserializer per call; it is given the route's response template name, and
                // parseResponse gets the reply text and responseContentType.
                Deserializer deserializerInstance = new Deserializer(context, gwRoute.responseTemplateName);
                response = (TRESPONSE) deserializerInstance.parseResponse(resultXml, gwRoute.responseContentType, response);
            } catch (IOException ex) {

                ex.printStackTrace();

            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        return response;

    }

    /**
     * Posts payload over HTTPS through a fresh TLS context with the default key and trust
     * managers, and returns the body text. Unlike processTransactionHttp, it skips the
     * connectivity check and the payload edit. It uses a 60 second connect timeout and rethrows
     * any failure after printing it. contentType is not applied.
     */
    public String getHttpSecureResponse(String urlPath, String payload, String contentType) throws Exception {
        // For secure connection
        HttpsURLConnection con = null;
        try {
            SSLContext sslCont = SSLContext.getInstance("TLS");
            sslCont.init(null, null, new SecureRandom());
            // Sets the process-wide default factory, so it affects every HttpsURLConnection
            // created afterwards that has no factory of its own, not only this one.
            HttpsURLConnection.setDefaultSSLSocketFactory(sslCont.getSocketFactory());

            URL myurl = new URL(urlPath);
            con = (HttpsURLConnection) myurl.openConnection();

            con.setDoOutput(true);
            con.setConnectTimeout(60000);
            con.setDoInput(true);
            con.connect();
            OutputStreamWriter out = new OutputStreamWriter(
                    con.getOutputStream());
            out.write(payload);
            out.flush();
            out.close();

            BufferedReader br = new BufferedReader(new InputStreamReader(
                    (con.getInputStream())));

            String output;
            StringBuilder sb = new StringBuilder();
            while ((output = br.readLine()) != null) {
                // readLine strips line terminators, so a newline is appended back per line; a body
                // without a trailing newline still gains one.
                sb.append(output + "\n");
            }
            br.close();
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Disconnect runs on both success and failure, after the body has been read into the
            // builder.
            if (con != null) con.disconnect();
        }

    }

    /**
     * True only when the entry has a name and at least one value, and
     * SerDes.getValueFromClassOrConstant for entry.name and the request returns one of those
     * values. For example, name X with values [A, B] matches when the lookup returns B. An entry
     * with no name or an empty value list never matches, and so rules out its whole route.
     */
    public boolean checkRouteEntry(RouteEntry entry, Object request) {
        boolean isMatched = false;
        if (entry != null && request != null && !Util.isNullOrEmpty(entry.name) && entry.values != null && entry.values.size() > 0) {
            String fieldValue = SerDes.getValueFromClassOrConstant(entry.name, request);

            if (entry.values.contains(fieldValue)) {
                isMatched = true;
            }
        }
        return isMatched;
    }

    /**
     * Reloads and parses the routing table on every call and returns the gwRoute of the first
     * route, in file order, whose entries all match. It logs and returns null when the request is
     * null, the table text is null or has no routes, nothing matches, or the first match lacks a
     * gwRoute.
     */
    public GwRoute getRequestSelector(Object request) {
        GwRoute matchedGwRoute = null;
        if (request != null) {
            // getIdentifier returns 0 when the app package has no raw resource named
            // routing_table; opening id 0 then throws Resources.NotFoundException.
            int resourceIdentifier = context.getResources().getIdentifier("routing_table", "raw", context.getPackageName());
            String routingTableContent = getJsonTextFromResource(resourceIdentifier);

            RoutingTable routingTable = RoutingTable.getInstanceFromJson(routingTableContent);

            if (routingTable != null) {
                List<Route> routes = new ArrayList<>();
                if (routingTable.routes != null && routingTable.routes.size() > 0) {
                    for (Route item : routingTable.routes) {
                        boolean isValid = true;

                        // A route with an empty entry list stays valid and matches any request; a
                        // null routeEntries list throws NullPointerException here. The &= keeps
                        // checking entries after a failure, but the outcome equals stopping early.
                        for (RouteEntry entry : item.routeEntries) {
                            isValid &= checkRouteEntry(entry, request);
                        }

                        if (isValid) {
                            routes.add(item);
                        }
                    }

                    if (routes.size() > 0) {
                        // Order in the JSON sets priority: when several routes match, the earliest
                        // wins and the rest are ignored.
                        Route selectedRoute = routes.get(0);

                        if (selectedRoute != null) {
                            if (selectedRoute.gwRoute != null) {
                                matchedGwRoute = selectedRoute.gwRoute;
                            } else {
                                Log.e(TAG, "Error in the selector json. no request selector is defined.");
                            }
                        } else {
                            Log.e(TAG, "CRITICAL ERROR at getRequestSelector");
                        }
                    }
                } else {
                    Log.e(TAG, "No selectors available in the RequestTemplateSelector");
                }
            } else {
                Log.e(TAG, "No Request template selector available");
            }
        } else {
            Log.e(TAG, "Transaction is null");
        }

        if (matchedGwRoute == null)
            Log.e("CRITICAL", "No Request template available for this transaction");

        return matchedGwRoute;
    }

    /**
     * Resolves the template name to a raw resource id, which is 0 if no such resource exists, and
     * has a new Serializer fill that template from the request.
     */
    public String serializeTransactionRequestFromTemplate(Object request, String templateName) {
        int resourceIdentifier = context.getResources().getIdentifier(templateName, "raw", context.getPackageName());

        Serializer serializer = new Serializer(context);
        return serializer.getXmlString(resourceIdentifier, request);
    }

    /**
     * Posts payload over plain HTTP and returns the body text. It returns null when no network is
     * connected or the status is not 200. The connect timeout is 6 seconds, and no read timeout is
     * set.
     */
    public String getHttpNormalResponse(String urlPath, String payload, String contentType) throws IOException, NoSuchAlgorithmException, KeyManagementException {
        String response=null;
        HttpURLConnection con = null;

        try {

            // When the payload has an element whose text is exactly CAPT, every
            // <ReaderUsed>KEYPAD</ReaderUsed> element is removed before sending; other ReaderUsed
            // values are kept.
            if(payload.contains(">CAPT<"))
                payload=payload.replace("<ReaderUsed>KEYPAD</ReaderUsed>","");

            // Checks the active network first; with none connected, no connection is opened and
            // null is returned.
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {

                URL myurl = new URL(urlPath);
                con = (HttpURLConnection) myurl.openConnection();

                con.setDoOutput(true);
                con.setConnectTimeout(6000);
                con.setDoInput(true);
                con.connect();
                OutputStreamWriter out = new OutputStreamWriter(
                        con.getOutputStream());
                out.write(payload);
                out.flush();
                out.close();


                // Only a 200 reply is read; any other status leaves response null, and the error
                // stream is not read.
                if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    BufferedReader br = new BufferedReader(new InputStreamReader(
                            (con.getInputStream())));

                    String output;
                    StringBuilder sb = new StringBuilder();
                    while ((output = br.readLine()) != null) {
                        sb.append(output + "\n");
                    }
                    br.close();
                    response = sb.toString();
                }
                }

        } catch (Exception ex) {
             ex.printStackTrace();
            // I/O failures are logged and yield null; unchecked exceptions propagate
            try {
                // Rethrowing lets the catch clauses sort the exception: an IOException is caught
                // and printed a second time, while a RuntimeException escapes after the finally
                // block disconnects.
                throw ex;
            } catch (IOException ioEx) {
                ioEx.printStackTrace();
            }
        } finally {
            if (con != null) con.disconnect();
        }

        return response;
    }

    /**
     * HTTPS counterpart of getHttpNormalResponse, with the same payload edit and connectivity
     * check. It reads the body without checking the status code, so an error status surfaces as an
     * IOException from getInputStream and the method returns null.
     */
    public String processTransactionHttp(String urlPath, String payload, String contentType) throws IOException, NoSuchAlgorithmException, KeyManagementException {
        String response=null;
        HttpsURLConnection con = null;

        try {

            if(payload.contains(">CAPT<"))
                    payload=payload.replace("<ReaderUsed>KEYPAD</ReaderUsed>","");

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                // Requests TLSv1.2 by name. Init with null managers uses the platform default key
                // and trust managers, and the resulting socket factory is wrapped in SSLFactory.
                SSLContext sslCont = SSLContext.getInstance("TLSv1.2");
                sslCont.init(null, null, new SecureRandom());


                // Replaces the process-wide default factory on every call, affecting every later
                // HttpsURLConnection that has no factory of its own.
                HttpsURLConnection.setDefaultSSLSocketFactory(new SSLFactory(sslCont.getSocketFactory()));

                URL myurl = new URL(urlPath);
                con = (HttpsURLConnection) myurl.openConnection();

                con.setDoOutput(true);
                con.setConnectTimeout(6000);
                con.setDoInput(true);
                con.connect();
                OutputStreamWriter out = new OutputStreamWriter(
                        con.getOutputStream());
                out.write(payload);
                out.flush();
                out.close();

                BufferedReader br = new BufferedReader(new InputStreamReader(
                        (con.getInputStream())));

                String output;
                StringBuilder sb = new StringBuilder();
                while ((output = br.readLine()) != null) {
                    sb.append(output + "\n");
                }
                br.close();
                response = sb.toString();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            // Checked failures are logged and yield null; unchecked exceptions propagate
            try {
                // The three checked types are each caught again and printed a second time;
                // anything unchecked leaves the method after disconnect.
                throw ex;
            } catch (NoSuchAlgorithmException nsaEx) {
                nsaEx.printStackTrace();
            } catch (KeyManagementException kmEx) {
                kmEx.printStackTrace();
            } catch (IOException ioEx) {
                ioEx.printStackTrace();
            }
        } finally {
            if (con != null) con.disconnect();
        }

        return response;
    }


    /**
     * Sizes the buffer from available(), which for raw resources normally equals the full length.
     * Each read goes on from where the last one stopped, until the buffer is full. The bytes are
     * decoded with the platform default charset.
     */
    public String getJsonTextFromResource(int resourceIdentifier) {
        String routingTableJson = null;

        // try-with-resources closes the stream even when a read fails. An IOException yields null,
        // while an unknown id throws Resources.NotFoundException out of the method.
        try (InputStream routingTableResource = context.getResources().openRawResource(resourceIdentifier)) {
            int size = routingTableResource.available();
            byte[] buffer = new byte[size];
            int offset = 0, count;

            while (offset < size && (count = routingTableResource.read(buffer, offset, size - offset)) != -1) offset += count;

            // All size bytes are decoded; if the stream ends early, the unfilled tail stays zero
            // bytes, and anything beyond size is never read.
            routingTableJson = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return routingTableJson;
    }


}
