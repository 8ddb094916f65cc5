/*
 * Keeps a process-wide list of as records, stores it in a file with Java serialization, and
 * periodically POSTs entries whose e is false to one URL. getInstance builds the instance once: it
 * loads the saved list and schedules a Timer whose task hands each send to
 * AsyncUtil.cachedExecutor. A send sets e to true on HTTP 200 and then rewrites the file.
 * addViewLog appends entries with a new c and prunes old entries whose e is true, while
 * countViewLogs and isExpired look up entries by a and compare their f dates.
 */
package ad.core;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import jp.maio.sdk.android.as;

/**
 * ビューログを保持し、一定間隔で送信するクラス
 */
public class ViewLogManager {

    private static ViewLogManager instance = null;
    private String viewLogFileName = "viewlog.log";
    /**
     * Computed once, when the class loads, from the path AppContext reports at that moment.
     */
    private static String viewLogFile = AppContext.getFilesDirPath() + "/WebApiManager/viewlog/viewlog.log";
    private Timer timer;
    private TimerTask timerTask;
    private ArrayList<as> viewLogs = new ArrayList<>();
    /**
     * Cleared while addViewLog changes the list; the sender checks it before starting and before
     * each entry, so a send already in progress stops early.
     */
    private boolean writable = true;

    private ViewLogManager() {
    }

    /**
     * 唯一のViewLogManagerクラスの取得
     */
    public static synchronized ViewLogManager getInstance(String sendLogUrl, final int sendLogInterval) {
        // The URL and interval are used only on the first call; later calls return the existing
        // instance and ignore both.
        if (instance == null) {
            instance = new ViewLogManager();
            instance.initialize(sendLogUrl, sendLogInterval);
        }
        return instance;
    }

    /***
     * 初期化
     */
    private synchronized void initialize(String sendLogUrl, int sendLogInterval) {
        // Guards the file setup and timer start so they run once; if the file cannot be created
        // the error is ignored and loading then yields an empty list.
        if (timer == null) {
            File file = new File(viewLogFile);
            if (!file.exists()) {
                try {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                } catch (Exception ignored) {
                }
            }
            instance.start(sendLogUrl, sendLogInterval);
        }
    }

    private void start(String sendLogUrl, int sendLogInterval) {
        // Saved logs are loaded before scheduling, so entries left unsent by an earlier run are
        // sent again.
        this.viewLogs = this.loadViewLogs();
        this.timer = new Timer();
        // The task has to exist before schedule, which reads this.timerTask.
        this.startSendTimer(sendLogUrl);
        // sendLogInterval はフィールド変数で保持しない
        int interval = sendLogInterval;
        if (interval < 1) interval = 20;
        // The first run is immediate, then one runs every interval seconds; 0 or a negative value
        // becomes 20, giving a period of 20000 ms.
        this.timer.schedule(this.timerTask, 0, interval * 1000);
    }

    private synchronized void saveViewLogs() {
        try {
            // Overwrites the whole file with the current list; on error the exception is printed
            // and the in-memory list is kept.
            FileOutputStream fileOutputStream = new FileOutputStream(new File(viewLogFile));
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(this.viewLogs);
            objectOutputStream.close();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized ArrayList<as> loadViewLogs() {
        ArrayList<as> viewLogs = new ArrayList<>();
        // Any failure, including the empty file made by initialize, which makes ObjectInputStream
        // throw, leaves the returned list empty.
        try (FileInputStream fileInputStream = new FileInputStream(new File(viewLogFile))) {
            ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
            viewLogs = (ArrayList<as>) objectInputStream.readObject();
            objectInputStream.close();
        } catch (Exception ignored) {
        }
        return viewLogs;
    }

    // 一定間隔ごとにviewlogリストの中身を送るスレッドを実行
    private void startSendTimer(final String url) {
        this.timerTask = new TimerTask() {
            @Override
            public synchronized void run() {
                AsyncUtil.cachedExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Sends only when there are logs, a network type is reported, no
                        // addViewLog is in progress, and the newest log is not yet sent. If the
                        // newest log is already sent, older unsent ones wait until a new log is
                        // added. The send works on a copy taken under the lock that addViewLog holds.
                        final ArrayList<as> logs;
                        synchronized (ViewLogManager.this) {
                            // The copy holds the same as objects, so setting e on an entry below
                            // also changes it in viewLogs, and saveViewLogs then stores that
                            // change.
                            logs = new ArrayList<>(viewLogs);
                        }
                        if (!logs.isEmpty() && !DeviceInfo.getNetworkType().equals("") && writable && !logs.get(logs.size() - 1).e) {
                            HttpURLConnection conn = null;
                            try {
                                Iterator<as> iterator = logs.iterator();
                                // Entries are sent in list order with one connection each; entries
                                // whose e is already true are skipped.
                                while (iterator.hasNext() && writable) {
                                    as viewLog = iterator.next();
                                    if (viewLog.e) continue;
                                    conn = (HttpURLConnection) new URL(url).openConnection();
                                    conn.setRequestMethod("POST");
                                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                                    conn.setRequestProperty("Content-Length", "" + viewLog.d.getBytes().length);
                                    conn.setUseCaches(false);
                                    conn.setDoInput(true);
                                    conn.setDoOutput(true);
                                    DataOutputStream outputStream = new DataOutputStream(conn.getOutputStream());
                                    outputStream.writeBytes(viewLog.d);
                                    outputStream.flush();
                                    outputStream.close();

                                    InputStream in = null;
                                    BufferedReader reader = null;
                                    try {
                                        in = conn.getInputStream();
                                        reader = new BufferedReader(new InputStreamReader(in));
                                        StringBuffer buffer = new StringBuffer();
                                        String line = null;
                                        while ((line = reader.readLine()) != null) {
                                            buffer.append(line);
                                            buffer.append('\r');
                                        }
                                        reader.close();
                                        in.close();
                                        String responseCode = String.valueOf(conn.getResponseCode());
                                        // Only status 200 marks an entry; any other status
                                        // reaching this point leaves it to be sent again on a
                                        // later run.
                                        if (responseCode.equals("200")) {
                                            viewLog.e = true;
                                            AdLog.logException("Send View Log", responseCode, null);
                                        }
                                    } catch (IOException e1) {
                                        AdLog.logException("Send View Log Exception", e1.getMessage(), null);
                                    } finally {
                                        // Releases this entry's connection and its streams before the next entry.
                                        conn.disconnect();
                                    }
                                }
                            } catch (Exception e) {
                                AdLog.logException("Send View Log Exception", e.getMessage(), null);
                            } finally {
                                if (conn != null) {
                                    conn.disconnect();
                                }
                                // Runs even after an exception, so flags set before the failure
                                // are saved.
                                saveViewLogs();
                            }
                        }
                    }
                });
            }
        };
    }

    /**
     * ログの入れ替え
     */
    public synchronized boolean addViewLog(as viewLog, int viewLogExpired) {
        // A record whose c matches an existing entry is rejected with false and changes nothing.
        if (this.containsViewLog(viewLog)) {
            return false;
        }
        this.writable = false;
        try {
            this.removeExpiredLogs(viewLogExpired);
            this.viewLogs.add(viewLog);
            this.saveViewLogs();
            AdLog.logException("Add Log", "", null);
        } catch (Exception ignored) {
        } finally {
            this.writable = true;
        }
        // True means the entry passed the duplicate check; errors while pruning or saving are
        // swallowed and still give true.
        return true;
    }

    // 保存されている過去のviewlogを削除する
    private synchronized void removeExpiredLogs(int viewLogExpired) {
        Calendar lastViewLogTime = Calendar.getInstance();
        // The field is Calendar.MINUTE, so viewLogExpired is in minutes. For example, 60 sets the
        // cutoff to one hour before now.
        lastViewLogTime.add(Calendar.MINUTE, -viewLogExpired);
        ArrayList<as> tmpViewLogs = new ArrayList<>();
        for (int i = viewLogs.size() - 1; i >= 0; i--) {
            as viewLog = viewLogs.get(i);
            // Only entries with e true whose f lies before the cutoff are removed; entries with e
            // false are kept however old they are.
            if (lastViewLogTime.getTime().after(viewLog.f) && viewLog.e) {
                // リストにあるviewlogが期限切れかつ送信済みか判定
                tmpViewLogs.add(viewLog);
            }
        }
        if (!tmpViewLogs.isEmpty())
            viewLogs.removeAll(tmpViewLogs);
    }

    /**
     * 受け取ったviewLogのviewLogTokenでログの存在チェックを行う
     */
    private synchronized boolean containsViewLog(as viewLog) {
        String viewLogToken = viewLog.c;
        AdLog.logDetailed("MaioViewLogManager", "", String.format("viewLogToken: %s", viewLogToken), null);
        for (int i = 0; i < viewLogs.size(); i++) {
            as currentViewLog = this.viewLogs.get(i);
            if (currentViewLog.c.equals(viewLogToken)) {
                // 同じtokenが既にある場合は、存在すると判定
                AdLog.logDetailed("MaioViewLogManager", "", "viewLog exists", null);
                return true;
            }
        }
        AdLog.logDetailed("MaioViewLogManager", "", "viewLog does not exist", null);
        return false;
    }

    public synchronized int countViewLogs(Date lastRequestedDate, String zoneId) {
        int count = 0;
        for (as viewLog : this.viewLogs) {
            // Counts entries for the zone whose b is false and whose f is strictly after
            // lastRequestedDate.
            if (viewLog.a.equals(zoneId) && !viewLog.b && lastRequestedDate.before(viewLog.f)) {
                count += 1;
            }
        }
        return count;
    }

    public synchronized boolean isExpired(Date lastRequestedDate, String zoneId) {
        // Scanning from the end makes the last-added entry for the zone decide: with
        // lastRequestedDate at 10:00, an f of 10:05 gives false, while 09:55 or exactly 10:00
        // gives true.
        for (int i = this.viewLogs.size() - 1; i >= 0; i--) {
            as viewLog = this.viewLogs.get(i);
            if (viewLog.a.equals(zoneId)) {
                return !lastRequestedDate.before(viewLog.f);
            }
        }
        // A zone with no entries counts as expired.
        return true;
    }
}
