/*
 * Pairs a file on disk with a form field name and can load the whole file into memory. When
 * MultipartUploader sends an attachment, getName supplies the form field name, getFileName
 * supplies the file name, and readBytes supplies the body.
 */
package cmcm.cheetah.feedback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FeedbackAttachment {

    private File file;
    private String name;

    public File getFile() {
        return this.file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Throws NullPointerException if setFile has not been called.
     */
    public String getFileName() {
        return this.file.getName();
    }

    /**
     * Returns null, not an empty array, when the file is missing or a read fails, so callers can
     * tell a failure from an empty file.
     */
    public byte[] readBytes() {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] result = null;
        FileInputStream fs = null;
        try {
            fs = new FileInputStream(this.file);

            byte[] block = new byte[1024];
            int len;
            // Copies in 1024-byte blocks until read reports end of stream with -1; a 2500-byte
            // file takes reads of 1024, 1024 and 452 bytes.
            while ((len = fs.read(block, 0, block.length)) != -1) {
                buffer.write(block, 0, len);
            }
            result = buffer.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            // 关闭流
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Closing a ByteArrayOutputStream has no effect; the collected bytes were already
            // copied into result.
            if (buffer != null) {
                try {
                    buffer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
