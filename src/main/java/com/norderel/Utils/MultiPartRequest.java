/*
 * A Volley request that posts form fields plus one file as a multipart/form-data body and passes
 * the response text, decoded as UTF-8, to the listener. getBody writes each param as its own part,
 * then the file part with its bytes copied from disk, then the closing boundary.
 * getBodyContentType announces the same boundary so the server can split the parts. The whole body
 * is built in memory each time getBody is called.
 */
package com.norderel.Utils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** A Volley POST that sends the params and one file as multipart/form-data and answers the response text. */
public class MultiPartRequest extends Request<String> {

    /**
     * Static, so every request in one process run uses the same boundary; the parts are only split
     * correctly if this text never appears inside them.
     */
    private static final String BOUNDARY = "----NorderelBoundary" + System.currentTimeMillis();
    private final Response.Listener<String> mListener;
    private final File mFile;
    private final String mFilePartName;
    private final Map<String, String> mParams;

    public MultiPartRequest(String url, Response.ErrorListener errorListener, Response.Listener<String> listener,
                            File file, String filePartName, Map<String, String> params) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mFile = file;
        mFilePartName = filePartName;
        mParams = params;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, String> param : mParams.entrySet()) {
                // Each param becomes one part, e.g. user_id=7 gives "--B", CRLF, the
                // Content-Disposition line naming user_id, a blank line, then "7" and CRLF, where
                // B is the boundary.
                write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + param.getKey() + "\"\r\n\r\n" + param.getValue() + "\r\n");
            }
            // The file part carries the file's own name as filename and a generic binary content
            // type, and its header ends with a blank line before the raw bytes.
            write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + mFilePartName + "\"; filename=\"" + mFile.getName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
            InputStream in = new FileInputStream(mFile);
            try {
                byte[] buffer = new byte[8192];
                // Copies the file in 8 KB chunks until read returns -1 at end of file.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            // The CRLF ends the file bytes, and the boundary followed by "--" marks the last part.
            write(out, "\r\n--" + BOUNDARY + "--\r\n");
        } catch (IOException e) {
            // getBody may only throw AuthFailureError, so a failed file read is wrapped in one and
            // Volley reports the request as failed to the error listener.
            throw new AuthFailureError("Cannot read " + mFile, e);
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // The body is always decoded as UTF-8, whatever charset the response headers name; the
        // cache entry is built from those headers.
        return Response.success(new String(response.data, StandardCharsets.UTF_8), HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // Volley calls this on the main thread with the parsed text.
        mListener.onResponse(response);
    }
}
