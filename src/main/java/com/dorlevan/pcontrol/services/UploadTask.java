/*
 * Puts each app's icon in an S3 bucket, looks up its store category and reports icon names and
 * categories to the server. syncApps starts the chain: it loads the installed apps, posts them,
 * stores the returned server ids and runs one UploadTask with the reply's session credentials. In
 * the background, doUpload walks the list entry by entry, marking an entry uploaded when its icon
 * already exists or is put with a public-read ACL, and fillCategories then scrapes the store page
 * of each uploaded entry. onPostExecute sends the accepted entries, and onTaskComplete writes
 * categories to the local database when the server replies with NoContent. The upload, category
 * and send steps each stop unless the user is logged out or isLoginAs() returns 2.
 */
package com.dorlevan.pcontrol.services;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.S3Object;
import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.callbacks.ApiInterface;
import com.dorlevan.pcontrol.callbacks.AsyncCompleteListener;
import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.enums.AccessItemType;
import com.dorlevan.pcontrol.model.ApiResponse;
import com.dorlevan.pcontrol.model.AppEntry;
import com.dorlevan.pcontrol.model.AppsRequest;
import com.dorlevan.pcontrol.model.AppsRequestResponse;
import com.dorlevan.pcontrol.model.AppsViewModel;
import com.dorlevan.pcontrol.model.AppCategoryEditorViewModel;
import com.dorlevan.pcontrol.model.AppCategoryEditorViewModel2;
import com.dorlevan.pcontrol.model.CdnCredentialsViewModel;
import com.dorlevan.pcontrol.model.NoContent;
import com.dorlevan.pcontrol.rest.ApiClient;
import com.dorlevan.pcontrol.rest.UsersTask;
import com.dorlevan.pcontrol.util.PrefManager;
import com.dorlevan.pcontrol.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import retrofit2.Call;

/**
 * Input is a list of one-entry maps from package id to model; the same list, with models updated
 * in place, is passed on to onPostExecute.
 */
public class UploadTask extends AsyncTask<ArrayList<HashMap<String, AppCategoryEditorViewModel>>, Void, ArrayList<HashMap<String, AppCategoryEditorViewModel>>> implements AsyncCompleteListener {
    private final String TAG = UploadTask.class.getName();
    private AmazonS3Client s3client;
    private Context context;
    private PrefManager prefManager;
    /**
     * Entries that got both a category and an icon name; filled by fillCategories and sent by
     * call.
     */
    ArrayList<AppCategoryEditorViewModel> appCategoryEditorViewModels = new ArrayList<>();
    /**
     * Server-side copies of the accepted entries holding only category, icon name and id.
     */
    ArrayList<AppCategoryEditorViewModel2> appCategoryEditorViewModel2s = new ArrayList<>();
    /**
     * Next list index for doUpload; the constructor sets it to 0 and each handled entry advances
     * it by one.
     */
    private int currentUploadPos = -1;
    private AWSCredentials credentials;
    private DBHandler dbHandler;

    public UploadTask(Context context, CdnCredentialsViewModel cdnCredentialsViewModel) {
        currentUploadPos = 0;
        this.context = context;
        // Temporary session credentials from the server reply; every S3 call in this task goes
        // through the client built from them.
        credentials = new BasicSessionCredentials(cdnCredentialsViewModel.getAccessKeyId(), cdnCredentialsViewModel.getSecretAccessKey(), cdnCredentialsViewModel.getSessionToken());
        s3client = new AmazonS3Client(credentials);
        prefManager = new PrefManager(this.context);
        dbHandler = AppController.getDBHandler();
    }

    /**
     * The kid's phone reports its installed apps (AppsLoader) with postApps. The apps' server ids go
     * into all_apps, where the kid's rules find them, and an UploadTask with the reply's CDN
     * credentials stores their icons and categories. Done once, while isFirstTimeAppsSync, and again
     * when an app is installed or removed (AppDetectService).
     */
    public static void syncApps(Context context) {
        // Application context, so the two tasks do not keep the caller's context alive after it is
        // gone.
        final Context appContext = context.getApplicationContext();
        new AsyncTask<Void, Void, List<AppEntry>>() {
            @Override
            protected List<AppEntry> doInBackground(Void... voids) {
                return new AppsLoader(appContext).loadInBackground();
            }

            @Override
            protected void onPostExecute(final List<AppEntry> installed) {
                // Maps package id to label, because the reply gives back only package ids and
                // server ids and the stored rows need names.
                final HashMap<String, String> labels = new HashMap<>();
                ArrayList<AppEntry> apps = new ArrayList<>();
                for (AppEntry entry : installed) {
                    labels.put(entry.getPackageName(), entry.getLabel());
                    // The request copies carry only package name and label.
                    apps.add(new AppEntry().setPackageName(entry.getPackageName()).setmLabel(entry.getLabel()));
                }
                AppsRequest appsRequest = new AppsRequest();
                appsRequest.setApps(apps);
                appsRequest.setPlatform(1);/*android*/
                final PrefManager prefManager = new PrefManager(appContext);
                Call<ApiResponse<AppsViewModel>> call = ApiClient.getClient(prefManager.getAccessToken())
                        .create(ApiInterface.class).postApps(appsRequest);
                new UsersTask(call, appContext, new AsyncCompleteListener() {
                    @Override
                    public void onTaskComplete(Object result) {
                        // Any other result ends the sync here and leaves the first-sync flag set.
                        if (!(result instanceof AppsViewModel) || ((AppsViewModel) result).getApps() == null) {
                            return;
                        }
                        AppsViewModel appsViewModel = (AppsViewModel) result;
                        DBHandler dbHandler = AppController.getDBHandler();
                        ArrayList<HashMap<String, AppCategoryEditorViewModel>> uploads = new ArrayList<>();
                        for (AppsRequestResponse app : appsViewModel.getApps()) {
                            dbHandler.insertApps(labels.get(app.getPackageId()), app.getPackageId(), null, app.getId(),
                                    prefManager.getSelectedKidIdFromParentDashboard(), dbHandler.getLoggedParent(), prefManager.getDeviceid(), null);
                            HashMap<String, AppCategoryEditorViewModel> upload = new HashMap<>();
                            // Each app becomes its own one-entry map keyed by package id, the form
                            // doInBackground expects.
                            upload.put(app.getPackageId(), new AppCategoryEditorViewModel().setId(app.getId()).setPkgId(app.getPackageId()));
                            uploads.add(upload);
                        }
                        prefManager.setFirstTimeAppsSync(false);
                        // Without CDN credentials the server ids are stored but no icons or
                        // categories are sent.
                        if (appsViewModel.getCdnCredentials() != null) {
                            new UploadTask(appContext, appsViewModel.getCdnCredentials()).execute(uploads);
                        }
                    }
                }).call();
            }
        }.execute();
    }

    /**
     * Only params[0] is used. Uploading runs first because fillCategories only handles entries
     * doUpload marked uploaded.
     */
    @Override
    protected ArrayList<HashMap<String, AppCategoryEditorViewModel>> doInBackground(ArrayList<HashMap<String, AppCategoryEditorViewModel>>... params) {
        Util.appendLog(TAG, "doInBackground");
        doUpload(params[0]);
        fillCategories(params[0]);
        return params[0];
    }


    /**
     * For each uploaded entry, drops any suffix after '#' from the package id, fetches its store
     * page and keeps the entry when both category and icon name are non-empty. For example, pkgId
     * com.x.y#2 queries id=com.x.y. Runs on the background thread, as getCategory does network
     * work.
     */
    private void fillCategories(ArrayList<HashMap<String, AppCategoryEditorViewModel>> in_doInBackground) {
        Util.appendLog(TAG, "fillCategories()");
        for (int i = 0; i < in_doInBackground.size(); i++) {
            // Checked for every entry, so a login during the slow page fetches stops the remaining
            // entries.
            if (!prefManager.isLoggedIn() || prefManager.isLoginAs() == 2) {
                Iterator it = in_doInBackground.get(i).keySet().iterator();
                while (it.hasNext()) {
                    String pkgId = (String) it.next();
                    //do for categories
                    if (in_doInBackground.get(i).get(pkgId).isUploaded()) {
                        String pkgId_tmp = in_doInBackground.get(i).get(pkgId).getPkgId();
                        if (pkgId_tmp.contains("#")) {
                            pkgId_tmp = pkgId_tmp.split("#")[0];
                        }
                        String categories = getCategory(context.getString(R.string.store_base_url) + "store/apps/details?id=" + pkgId_tmp);//category
                        String icon_name = in_doInBackground.get(i).get(pkgId).getIconName();
                        if (!prefManager.isLoggedIn() || prefManager.isLoginAs() == 2) {

                            // Entries with an empty category or icon name are left out of the send
                            // list; the values are set back on the same model object the list
                            // holds.
                            if (!TextUtils.isEmpty(categories) && !TextUtils.isEmpty(icon_name)) {
                                in_doInBackground.get(i).get(pkgId).setIconName(icon_name);
                                in_doInBackground.get(i).get(pkgId).setCategory(categories);
                                appCategoryEditorViewModels.add(in_doInBackground.get(i).get(pkgId));
                                Util.appendLog(TAG, "Categories====" + in_doInBackground.get(i).get(pkgId).getCategory());
                            }
                        } else {
                            // Leaves only the key loop of this map; the outer loop moves to the
                            // next entry.
                            break;
                        }

                    } else
                        Util.appendLog(TAG, "Not going for upload====" + pkgId);
                }

            } else {
                break;
            }
        }

    }

    /**
     * Handles the entry at currentUploadPos and then calls itself for the next one, so the
     * recursion goes one level deeper per entry. An object already present under the key counts as
     * uploaded; otherwise the app's icon file is put. Success sets uploaded and icon name to the
     * key part; failures set not uploaded and move on, except an HTTP 400 from S3, which ends the
     * walk and leaves later entries untouched.
     */
    private void doUpload(ArrayList<HashMap<String, AppCategoryEditorViewModel>> in_doInBackground) {
        Util.appendLog(TAG, "doUpload()  with current upload Pos === " + currentUploadPos);
        if (!prefManager.isLoggedIn() || prefManager.isLoginAs() == 2) {

            // Base case: every position has been handled.
            if (currentUploadPos >= in_doInBackground.size())
                return;
            for (Map.Entry<String, AppCategoryEditorViewModel> entry : in_doInBackground.get(currentUploadPos).entrySet()) {
                if (!prefManager.isLoggedIn() || prefManager.isLoginAs() == 2) {
                    String key = entry.getKey();
                    AppCategoryEditorViewModel appCategoryEditorViewModel = entry.getValue();
                    // The object key is this value under parentalcontrol/apps/, and it also
                    // becomes the icon name sent to the server.
                    String encryptedPkgId = Util.advancePassMD5(appCategoryEditorViewModel.getPkgId());
                    try {
                        // A found object counts as uploaded without sending the icon again; the
                        // return skips the upload below.
                        if (S3FileExists("example-bucket", "parentalcontrol/apps/" + encryptedPkgId)) {
                            Util.appendLog(TAG, "File is already exist====" + encryptedPkgId);
                            currentUploadPos++;
                            appCategoryEditorViewModel.setUploaded(true);
                            appCategoryEditorViewModel.setIconName(encryptedPkgId);
                            doUpload(in_doInBackground);
                            return;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {

                        String pkgId_tmp = appCategoryEditorViewModel.getPkgId();
                        // The suffix after '#' is dropped before the installed-package lookup.
                        if (pkgId_tmp.contains("#")) {
                            pkgId_tmp = pkgId_tmp.split("#")[0];
                        }
                        // Throws NameNotFoundException when the package is not installed on this
                        // device, handled below as not uploaded.
                        Drawable drawable = context.getPackageManager().getApplicationIcon(pkgId_tmp);
                        // A null file means no icon file could be made, which also counts as not
                        // uploaded.
                        File file = Util.getFileNameFromDrawable(context, drawable);
                        if (file != null) {
                            s3client.setRegion(Region.getRegion("us-east-1"));
                            // PublicRead lets the icon be fetched without credentials.
                            s3client.putObject(new PutObjectRequest("example-bucket", "parentalcontrol/apps/" + encryptedPkgId, file).withCannedAcl(CannedAccessControlList.PublicRead));
                            currentUploadPos++;
                            appCategoryEditorViewModel.setUploaded(true);
                            appCategoryEditorViewModel.setIconName(encryptedPkgId);
                            doUpload(in_doInBackground);
                        } else {
                            currentUploadPos++;
                            appCategoryEditorViewModel.setUploaded(false);
                            doUpload(in_doInBackground);
                        }

                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        currentUploadPos++;
                        appCategoryEditorViewModel.setUploaded(false);
                        doUpload(in_doInBackground);
                    } catch (AmazonServiceException ase) {
                        ase.printStackTrace();
                        // An HTTP 400 stops the whole walk at this entry.
                        if (ase.getStatusCode() == 400) {
                            return;
                        }
                        currentUploadPos++;
                        appCategoryEditorViewModel.setUploaded(false);
                        doUpload(in_doInBackground);
                    } catch (AmazonClientException ace) {
                        ace.printStackTrace();
                        currentUploadPos++;
                        appCategoryEditorViewModel.setUploaded(false);
                        doUpload(in_doInBackground);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        currentUploadPos++;
                        appCategoryEditorViewModel.setUploaded(false);
                        doUpload(in_doInBackground);
                    }
                } else {
                    break;
                }
            }
        }


    }

    /**
     * Runs on the main thread after the background work; call only starts the request, which
     * finishes in onTaskComplete.
     */
    @Override
    protected void onPostExecute(ArrayList<HashMap<String, AppCategoryEditorViewModel>> hashMaps) {
        super.onPostExecute(hashMaps);
        Util.appendLog(TAG, "onPostExecute()");
        call();

    }

    /**
     * Does nothing when fillCategories accepted no entry. Otherwise copies each accepted entry to
     * the server model and posts the list with the saved access token, with this task as the
     * listener.
     */
    private void call() {
        if (appCategoryEditorViewModels.size() == 0) {
            return;
        }
        if (!prefManager.isLoggedIn() || prefManager.isLoginAs() == 2) {
            for (int i = 0; i < appCategoryEditorViewModels.size(); i++) {
                appCategoryEditorViewModel2s.add(new AppCategoryEditorViewModel2()
                        .setCategory(appCategoryEditorViewModels.get(i).getCategory())
                        .setIconName(appCategoryEditorViewModels.get(i).getIconName())
                        .setId(appCategoryEditorViewModels.get(i).getId()));
            }
            Call<ApiResponse<NoContent>> call = ApiClient.getClient(prefManager.getAccessToken())
                    .create(ApiInterface.class).
                            updateAppCategory(appCategoryEditorViewModel2s);
            UsersTask task = new UsersTask(call, context, this);
            task.setAlreadyAttempt(false);
            task.call();
        }
    }

    /**
     * Tests existence by fetching the object: any exception, including an S3 not-found error,
     * counts as missing. The content stream is closed at once, so the body is not read.
     */
    private boolean S3FileExists(String s3bucket, String encryptedPkgId) throws Exception {
        try {
            GetObjectRequest getObjectRequest = new GetObjectRequest(s3bucket, encryptedPkgId);
            S3Object s3Object = s3client.getObject(getObjectRequest);
            if (s3Object == null) {
                return false;
            }
            s3Object.getObjectContent().close();
            return true;
        } catch (AmazonServiceException ase) {
            Util.appendLog(TAG, "Exception message====" + ase.getErrorMessage());
            return false;

        } catch (AmazonClientException ace) {
            ace.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Only a NoContent reply writes local data: each sent entry's icon name and category go to its
     * app row, and its category gets a general category row when none exists yet.
     */
    @Override
    public void onTaskComplete(Object result) {
        if (result == null)
            return;
        if (result instanceof NoContent) {
            for (int i = 0; i < appCategoryEditorViewModels.size(); i++) {

                dbHandler.updateCategory(appCategoryEditorViewModels.get(i).getPkgId(), appCategoryEditorViewModels.get(i).getIconName(), appCategoryEditorViewModels.get(i).getCategory(), dbHandler.getLoggedParent(), prefManager.getSelectedKidIdFromParentDashboard(), prefManager.getDeviceid());
                // the time schedules read the app's category through general_app_category
                String category = appCategoryEditorViewModels.get(i).getCategory();
                // Checked by name, so a category shared by several apps is inserted once.
                if (!dbHandler.isCateoryExist(category)) {
                    dbHandler.insertAppCategories(category, internalCategory(category));
                }
            }
        }
    }

    /** The schedule (AccessItemType) of a Play Store category, e.g. GAME_PUZZLE: Games; OTHERS and the rest: Others. */
    private static int internalCategory(String category) {
        // The prefix test sends every GAME_* category to Games before the switch is reached.
        if (category.startsWith("GAME")) {
            return AccessItemType.Games.getValue();
        }
        switch (category) {
            case "SOCIAL": case "COMMUNICATION": case "DATING":
                return AccessItemType.Social.getValue();
            case "VIDEO_PLAYERS": case "MUSIC_AND_AUDIO": case "ENTERTAINMENT": case "PHOTOGRAPHY":
                return AccessItemType.Media.getValue();
            case "EDUCATION": case "BOOKS_AND_REFERENCE":
                return AccessItemType.Education.getValue();
            default:
                return AccessItemType.Others.getValue();
        }
    }

    /**
     * Fetches the store page with Jsoup and takes the first link marked itemprop=genre; the
     * category is the last path part of its href, e.g. /store/apps/category/TOOLS gives TOOLS. Any
     * failure, including a page with no genre link, where first() gives null and attr throws,
     * returns OTHERS.
     */
    private String getCategory(String appUrl) {
        String app = null;
        Document doc = null;
        try {
            doc = Jsoup.connect(appUrl).get();
            Element appElement = doc.select("a[itemprop=genre]").first();
            String hrefApp = appElement.attr("href");
            String[] hrefAppSplited = hrefApp.split("/");
            if (hrefAppSplited == null) {
                return "OTHERS";
            }
            if (hrefAppSplited.equals("null")) {
                return "OTHERS";
            }
            // A last part reading null, in any letter case, also maps to OTHERS.
            if (hrefAppSplited[(hrefAppSplited.length - 1)].equalsIgnoreCase("null")) {
                return "OTHERS";
            }
            if (hrefAppSplited[(hrefAppSplited.length - 1)] == null) {
                return "OTHERS";
            }
            // Trimmed but otherwise returned as found, so an empty last part gives an empty
            // category, which fillCategories drops.
            app = hrefAppSplited[(hrefAppSplited.length - 1)];
            app = app.trim();
            return app;
        } catch (Exception e) {
            e.printStackTrace();
            return "OTHERS";
        }
    }
}
