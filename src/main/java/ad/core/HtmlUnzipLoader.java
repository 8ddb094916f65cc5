package ad.core;

import android.content.Context;
import android.os.Handler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class HtmlUnzipLoader implements CallbackSetter {
    private final String zipPath;
    private final String htmlDir;
    /**
     * Set only by unzip; once it is non-null, setCallback starts no new extraction and the new
     * callback is never called.
     */
    private String htmlUrl;
    private Handler mainHandler;

    public HtmlUnzipLoader(Context context, String zipPath, int position) {
        // new Handler() binds to the looper of the constructing thread, so the loader must be
        // built on a thread that has one, and results are delivered on that thread.
        this.mainHandler = new Handler();
        this.zipPath = zipPath;
        this.htmlDir = context.getFilesDir().getAbsolutePath() + "/WebApiManager/htmls/" + position;
        File htmlPathFile = new File(this.htmlDir);
        if (!htmlPathFile.exists()) {
            htmlPathFile.mkdirs();
        }
    }

    @Override
    public void setCallback(StringCallback callback) {
        if (htmlUrl == null) {
            new Thread(new UnzipTask(this, callback)).start();
        }
    }

    public static void runUnzip(HtmlUnzipLoader loader) throws Exception {
        loader.unzip();
    }

    public static String getHtmlUrl(HtmlUnzipLoader loader) {
        return loader.htmlUrl;
    }

    public static Handler getHandler(HtmlUnzipLoader loader) {
        return loader.mainHandler;
    }

    private void unzip() throws Exception {
        ZipInputStream zis = null;
        try {
            String outputFolderPath = htmlDir + "/output/";
            File outputDir = new File(outputFolderPath);
            if (outputDir.exists()) {
                outputDir.delete();
            }
            outputDir.mkdirs();

            final int BUFFER_SIZE = 1024;
            byte[] buffer = new byte[BUFFER_SIZE];
            FileInputStream is;
            String fileNameStr;
            String uncompressedFilePath;
            is = new FileInputStream(zipPath);
            zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry ze;
            List<String> htmlFilePaths = new ArrayList<>();
            // The trailing separator makes the prefix test exact: without it, a sibling folder
            // such as output2 would pass a check against output.
            String outputDirCanonicalPath = outputDir.getCanonicalPath() + File.separator;

            while ((ze = zis.getNextEntry()) != null) {
                fileNameStr = ze.getName();
                uncompressedFilePath = outputFolderPath + fileNameStr;

                if (ze.isDirectory()) {
                    continue;
                }

                File uncompressedFile = new File(uncompressedFilePath);
                // An entry whose name climbs out of the output directory, such as ../../x.html,
                // resolves to a canonical path outside it and is skipped without being written.
                if (!uncompressedFile.getCanonicalPath().startsWith(outputDirCanonicalPath)) {
                    zis.closeEntry();
                    continue;
                }
                File parentUncompressedFilePathFile = new File(uncompressedFile.getParent());
                if (!parentUncompressedFilePathFile.exists()) {
                    parentUncompressedFilePathFile.mkdirs();
                }
                uncompressedFile.createNewFile();

                if (fileNameStr.contains(".html")) {
                    htmlFilePaths.add(uncompressedFilePath);
                }

                FileOutputStream fout = new FileOutputStream(uncompressedFilePath);
                try {
                    int size;
                    while ((size = zis.read(buffer, 0, buffer.length)) != -1) {
                        fout.write(buffer, 0, size);
                    }

                    fout.flush();
                } finally {
                    fout.close();
                }
                zis.closeEntry();
            }

            // Exactly one HTML file is used whatever its name; with zero or several, the first
            // path containing index.html in archive order wins. For example, a.html plus
            // sub/index.html picks sub/index.html, while a.html plus b.html picks nothing.
            if (htmlFilePaths.size() != 1) {
                String resultPath = null;
                for (String target : htmlFilePaths) {
                    if (target.contains("index.html")) {
                        resultPath = target;
                        break;
                    }
                }
                if (resultPath != null) {
                    htmlUrl = "file://" + resultPath;
                }
            } else {
                htmlUrl = "file://" + htmlFilePaths.get(0);
            }

            // Throwing here makes UnzipTask return without calling the callback.
            if (htmlUrl == null) {
                throw new Exception("unzip failure: index.html not found");
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zis != null) {
                zis.close();
            }
        }
    }
}
