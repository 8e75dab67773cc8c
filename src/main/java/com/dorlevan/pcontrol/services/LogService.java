/*
 * Runs as a sticky service that copies this app's own logcat output into per-day log files.
 * onStartCommand picks a folder, setFolderPath creates it and stores it in the static PATH_LOGCAT,
 * and start launches a LogDumper thread unless one is still alive. The thread runs logcat through
 * a shell filtered by this process id and appends each kept line, with a timestamp and the app
 * version, to logcat-<day>.log, and copies a subset into logcat-<day>_self.log. onDestroy only
 * asks the thread to stop; the thread closes the process and files itself once its current read
 * returns.
 */
package com.dorlevan.pcontrol.services;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Environment;
import android.os.IBinder;

import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.util.Constant;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogService extends Service {
    /**
     * Day-only format used in the file names, so a line logged after midnight lands in a new pair
     * of files.
     */
    private SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Prefix of every written line; the spaces after each colon are part of the pattern and appear
     * in the output.
     */
    private SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH: mm: ss");
    /**
     * Subfolder name under the chosen files directory; returnFolderPath and LogDumper.run both
     * build the same folder path from it.
     */
    private String FileName = "ITL_PC_Logs";
    /**
     * Static and set by setFolderPath just before each LogDumper is built, always ending with a
     * slash.
     */
    private static String PATH_LOGCAT;
    private LogDumper mLogDumper = null;
    /**
     * This process's id; the dumper keeps only logcat lines that contain it.
     */
    private int MPID;
    /**
     * Current day's full and _self log files; set by the LogDumper constructor and rebuilt for
     * every line in run, so they follow the date.
     */
    private File originalPath, orginalSelfPath;

    @Override
    public void onCreate() {
        super.onCreate();
        System.out.println("On create of log service==========");
        // Integer.valueOf only boxes the int pid, which stays the same for the life of the process
        // and is reused by every LogDumper.
        MPID = Integer.valueOf(android.os.Process.myPid());
        System.out.println("Mpid in oncreate is=======" + MPID);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Offered only as a started service; binding returns no interface.
        return null;
    }

    public void onDestroy() {
        if (mLogDumper != null) {
            mLogDumper.stopLogs();
            mLogDumper = null;
        }
        super.onDestroy();
    }

    /**
     * Runs on every start request; start reuses a live dumper, so repeated starts do not spawn
     * more logcat readers. START_STICKY asks the system to recreate the service after it is
     * killed, which runs this again.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.println("On Start commonad of log service is=======");
        String strfolderPath = returnFolderPath();
        System.out.println("Path of logcat in service========" + strfolderPath);
        start(strfolderPath);
        return START_STICKY;
    }

    /**
     * The app's external files directory when storage is mounted, otherwise its internal files
     * directory; the result has no trailing slash, which setFolderPath adds.
     */
    private String returnFolderPath() {
        String path = "";
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // the app's own folder on the media, which other apps cannot read
            path = getExternalFilesDir(null).getAbsolutePath() + File.separator + FileName;
        } else {
            path = getFilesDir().getAbsolutePath() + File.separator + FileName;
        }
        return path;
    }

    public void start(String folderPath) {
        System.out.println("in start method of log service=========");
        System.out.println("Log directory is=========" + folderPath);
        // Any failure, including the IllegalArgumentException from setFolderPath, is only printed,
        // so the service keeps running with no dumper.
        try {
            setFolderPath(folderPath);
            if (mLogDumper == null) {
                System.out.println("Log dumper is null==========");
                mLogDumper = new LogDumper(String.valueOf(MPID), PATH_LOGCAT);
                mLogDumper.start();
            } else {
                System.out.println("Log dumper is not null==========");
                System.out.println("Thread is start=====" + getThreadIsStart());
                // A dumper whose thread has ended, after its stream closed or a write failed, is
                // replaced by a fresh one; a live one is left alone.
                if (!getThreadIsStart()) {
                    mLogDumper = null;
                    mLogDumper = new LogDumper(String.valueOf(MPID), PATH_LOGCAT);
                    mLogDumper.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only while the dumper thread is running; false before the first start or after run has
     * returned.
     */
    public boolean getThreadIsStart() {
        if (mLogDumper != null) {
            return mLogDumper.isAlive();
        } else {
            return false;
        }
    }

    /**
     * The result of mkdirs is only printed; the isDirectory test below catches both a failed
     * create and a path that is an ordinary file.
     */
    private void setFolderPath(String folderPath) {
        File file = new File(folderPath);
        if (!file.exists()) {
            try {
                boolean fl = file.mkdirs();
                System.out.print(fl);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (!file.isDirectory()) {
            throw new IllegalArgumentException("The folder path is Not a logcat Directory:" + folderPath);
        }
        if (!folderPath.endsWith("/")) {
            folderPath = folderPath + "/";
        }
        PATH_LOGCAT = folderPath;
        System.out.println("path logcat is=====" + PATH_LOGCAT);
    }


    //use Thread for Dump log
    public class LogDumper extends Thread {
        private Process logcatProc;
        private BufferedReader MReader = null;
        /**
         * Cleared by stopLogs and tested before and after each read in run.
         */
        private boolean mRunning = true;
        /**
         * Shell pipeline built in the constructor; run hands it to sh -c so the pipe into grep
         * works.
         */
        String cmds = null;
        private String MPID;
        /**
         * Append-mode streams for the full log and the _self log, swapped in run when the day's
         * file changes.
         */
        private FileOutputStream out = null, out_self = null;
        private String dir;

        /**
         * Sets the shared file fields to today's names, creates the folder and both files when
         * absent, and opens both in append mode, so a restart adds to the same day's files. Also
         * records the full log's name in Constant.LastLogdate. If opening fails, the streams stay
         * null; run reopens out before its first write.
         */
        @SuppressWarnings("resource")
        public LogDumper(String pid, String dir) {
            MPID = pid;
            this.dir = dir;
            try {
                Constant.LastLogdate = "logcat-" + simpleDateFormat1.format(new Date()) + ".log";
                originalPath = new File(dir, "logcat-" + simpleDateFormat1.format(new Date()) + ".log");
                orginalSelfPath = new File(dir, "logcat-" + simpleDateFormat1.format(new Date()) + "_self.log");
                File file = new File(dir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                try {
                    if (!originalPath.exists()) {
                        System.out.println("coming in path create at service========");
                        originalPath.createNewFile();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (!orginalSelfPath.exists()) {
                        System.out.println("coming in path create at self service========");
                        orginalSelfPath.createNewFile();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                out = new FileOutputStream(originalPath, true);
                out_self = new FileOutputStream(orginalSelfPath, true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // grep keeps only lines containing the pid wrapped in parentheses; the *:e *:i *:d
            // specs select those priorities for every tag.
            cmds = "logcat *:e *:i *:d | grep \"(" + MPID + ")\"";
        }

        /**
         * Only clears the flag; run may stay blocked in readLine until logcat prints another line.
         */
        public void stopLogs() {
            mRunning = false;
        }

        @Override
        public void run() {
            try {
                System.out.println("run method executed of log dumpper=========");
                // sh -c is needed for the pipe in cmds; output is read line by line through a
                // 1024-char buffer.
                logcatProc = Runtime.getRuntime().exec(new String[]{"sh", "-c", cmds});
                MReader = new BufferedReader(new InputStreamReader(logcatProc.getInputStream()), 1024);
                String line = null;
                // Ends when stopped or when the logcat stream closes and readLine returns null.
                while (mRunning && (line = MReader.readLine()) != null) {
                    if (!mRunning) {
                        break;
                    }
                    if (line.length() == 0) {
                        continue;
                    }

                    try {
                        // Paths are rebuilt for every line, so once the day changes the new day's
                        // file does not exist yet and the branches below create it and switch the
                        // stream to it.
                        File file = new File(dir);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        String path = "";
                        String state = Environment.getExternalStorageState();
                        if (Environment.MEDIA_MOUNTED.equals(state)) {
                            // the app's own folder on the media, which other apps cannot read
                            path = getExternalFilesDir(null).getAbsolutePath() + File.separator + FileName;
                        } else {
                            path = getFilesDir().getAbsolutePath() + File.separator + FileName;
                        }
                        originalPath = new File(path, "logcat-" + simpleDateFormat1.format(new Date()) + ".log");

                        orginalSelfPath = new File(path, "logcat-" + simpleDateFormat1.format(new Date()) + "_self.log");

                        if (!originalPath.exists()) {
                            System.out.println("coming in path create at service========");
                            originalPath.getParentFile().mkdirs();
                            originalPath.createNewFile();
                            // The previous day's stream is closed before the new file is opened.
                            if (out != null) {
                                out.close();
                                out.flush();
                                out = null;
                            }
                            out = new FileOutputStream(originalPath, true);

                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (!orginalSelfPath.exists()) {
                            System.out.println("coming in path create at self service========");
                            orginalSelfPath.getParentFile().mkdirs();
                            orginalSelfPath.createNewFile();
                            if (out_self != null) {
                                out_self.close();
                                out_self.flush();
                                out_self = null;
                            }
                            out_self = new FileOutputStream(orginalSelfPath, true);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Covers a constructor that could not open out; originalPath is today's
                        // file at this point.
                        if (out == null) {
                            out = new FileOutputStream(originalPath, true);
                        }

                        // Written lines must still contain the pid; each is the timestamp, the
                        // line, the version label and versionName.
                        if (out != null && line.contains(MPID)) {
                            out.write((simpleDateFormat2.format(new Date()) + line + "  " + getResources().getString(R.string.version)
                                    + getPackageManager().getPackageInfo(getPackageName(), 0).versionName + "\n").getBytes());
                            // The _self file gets only lines mentioning System.out, System.err or
                            // Amazon.
                            if (line.contains("System.out") || line.contains("System.err") || line.contains("Amazon")) {
                                out_self.write((simpleDateFormat2.format(new Date()) + line + "  " + getResources().getString(R.string.version)
                                        + getPackageManager().getPackageInfo(getPackageName(), 0).versionName + "\n").getBytes());
                            }
                        }
                    } catch (IOException e) {
                        // A write failure ends the loop and the finally block tears everything
                        // down; a later start then sees the thread dead and makes a new one.
                        System.out.println("here your log is finish catch ");
                        e.printStackTrace();
                        break;
                    }
                }

            } catch (IOException e) {
                System.out.println("here your log is finish catch ");
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                // A failed lookup for the version label or versionName also ends the thread.
                e.printStackTrace();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (logcatProc != null) {
                    System.out.println("here your log is finish finally");
                    // destroy stops the logcat shell so it does not outlive the thread.
                    logcatProc.destroy();
                    logcatProc = null;
                }
                if (MReader != null) {
                    try {
                        MReader.close();
                        MReader = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Both streams are closed together, keyed only on out.
                if (out != null) {
                    try {
                        out.close();
                        out_self.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    out = null;
                    out_self = null;
                }
            }
        }
    }
}
