/*
 * Sends form fields and file attachments to a URL as one multipart/form-data POST over
 * HttpURLConnection and returns the server's reply as a string. The fields are written first, then
 * each attachment whose bytes FeedbackAttachment.readBytes can load, then the closing boundary.
 * The whole response is read into memory.
 */
package cmcm.cheetah.feedback;

import cmcm.cheetah.dappbrowser.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class MultipartUploader {
    /**
     * Parts are delimited by this fixed string, so no field or file content may contain it.
     */
    private static final String httpBoundary = "---------7d4a6d158c9";

    /**
     * Returns the response body, or "" on any failure. Null entries in files, and files that
     * cannot be read, are skipped; a null files array sends only the form fields.
     */
    public static String upload(String url, Map<String, String> postParams,
                                FeedbackAttachment[] files) {
        HttpURLConnection urlConn;
        InputStream dis = null;
        DataOutputStream ds = null;
        ByteArrayOutputStream buffer = null;
        String stringResult = "";

        try {
            urlConn = (HttpURLConnection) new URL(url)
                    .openConnection();

            urlConn.setDoInput(true);
            urlConn.setDoOutput(true);
            urlConn.setUseCaches(false);

            // Waits up to 10 s to connect and 20 s without data while reading; a timeout lands in
            // the catch and the call returns "".
            urlConn.setConnectTimeout(10 * 1000);
            urlConn.setReadTimeout(20 * 1000);
            urlConn.setRequestMethod("POST");
            urlConn.setRequestProperty("connection", "Keep-Alive");
            urlConn.setRequestProperty("Charsert", "UTF-8");
            urlConn.setRequestProperty("Content-Type", "multipart/form-data" + "; boundary=" + httpBoundary);

            StringBuilder sb;
            ds = new DataOutputStream(urlConn.getOutputStream());
            // Each field becomes one part: two dashes plus the boundary, a Content-Disposition
            // header, a blank line, the value, then CRLF. A null postParams throws inside the try,
            // so the call returns "".
            for (String postKey : postParams.keySet()) {
                String postValue = postParams.get(postKey);
                sb = new StringBuilder();
                sb.append("--").append(httpBoundary).append("\r\n");
                ds.writeBytes(sb.toString());
                ds.writeBytes("Content-Disposition: form-data; name=\"" + postKey + "\"" + "\r\n");
                ds.writeBytes("\r\n");
                // Values go through getBytes("UTF-8") because writeBytes keeps only the low 8 bits
                // of each char; headers and names are written with writeBytes.
                ds.write(postValue == null ? "".getBytes("UTF-8") : postValue.getBytes("UTF-8"));
                ds.writeBytes("\r\n");
            }

            //循环发送每个文件
            if (files != null) {
                for (FeedbackAttachment file : files) {
                    // Each file is read here, while the request body is being written, so a file
                    // that cannot be read is left out instead of stopping the upload.
                    byte[] content = file == null ? null : file.readBytes();
                    if (content == null)
                        continue;
                    sb = new StringBuilder();
                    sb.append("--").append(httpBoundary).append("\r\n");
                    ds.writeBytes(sb.toString());
                    // The field name comes from getName and the filename from the File itself; the
                    // content is sent as raw bytes with a generic binary content type.
                    ds.writeBytes("Content-Disposition: form-data; name=\"" + file.getName()
                            + "\"; filename=\"" + file.getFileName() + "\"" + "\r\n");
                    ds.writeBytes("Content-Type: application/octet-stream");
                    ds.writeBytes("\r\n");
                    ds.writeBytes("\r\n");
                    ds.write(content);
                    ds.writeBytes("\r\n");
                }
            }

            //写入结束分隔符
            ds.writeBytes("--" + httpBoundary + "--" + "\r\n");
            // The closing boundary carries trailing "--"; flushing pushes any buffered body bytes
            // before the response is requested.
            ds.flush();

            //获取Response
            dis = urlConn.getInputStream();
            // Logs the stream object's toString, not the response text.
            Logger.log(MultipartUploader.class.getSimpleName(), dis.toString());
            buffer = new ByteArrayOutputStream();
            byte[] block = new byte[1024];
            int len;
            while ((len = dis.read(block, 0, block.length)) != -1) {
                buffer.write(block, 0, len);
            }
            // ByteArrayOutputStream.toString decodes the bytes with the platform default charset.
            stringResult = buffer.toString();

        } catch (Exception e) {
            // Any failure, including an HTTP status of 400 or above (where getInputStream throws),
            // leaves stringResult as ""; the stack trace is printed only when the exception has a
            // message.
            if (e.getLocalizedMessage() != null)
                e.printStackTrace();
        } finally {
            if (ds != null)
                try {
                    ds.close();
                } catch (Exception e) {
                }
            if (dis != null)
                try {
                    dis.close();
                } catch (Exception e) {
                }
            if (buffer != null)
                try {
                    buffer.close();
                } catch (Exception e) {
                }
        }
        //获取response字符串
        return stringResult;
    }
}
