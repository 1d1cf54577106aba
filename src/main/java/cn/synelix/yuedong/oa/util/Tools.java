package cn.synelix.yuedong.oa.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Tools {

    /**
     * Makes the directory if needed, then writes the stream into path + picName. The
     * stream is always closed; IO errors are only printed.
     */
    public static void savePicToDisk(InputStream inputStream, String path, String picName) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            // This is plain string concatenation, so path must end with a separator. For
            // example, "a/b" + "c.png" gives "a/bc.png".
            path = path.concat(picName);
            file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }
            try (FileOutputStream fout = new FileOutputStream(file)) {
                byte[] bt = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(bt)) != -1) {
                    fout.write(bt, 0, len);
                }
                fout.flush();
            }

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            try {
                inputStream.close();

            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

}
