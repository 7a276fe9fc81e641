/*
 * Stores video ads, cached media files, per-placement frequency counters and app package records
 * in one SQLite database with four tables, behind a single shared instance. Each save method
 * builds a ContentValues row, queries by the row's key column and then updates or inserts, so the
 * key column acts as a unique key. Readers turn the first matching row back into a model object;
 * the list methods return comma-terminated id strings. String arrays are stored as BLOBs with a
 * "===" separator, and every public operation ends by calling close on the helper.
 */
package com.evtatro.android_independent_video_sdk.data.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mivodor.db.DatabaseManager;
import com.mivodor.db.UpgradeCallback;
import com.evtatro.android_independent_video_sdk.util.LogUtil;
import com.evtatro.android_independent_video_sdk.model.CacheItem;
import com.evtatro.android_independent_video_sdk.model.LocationInfo;
import com.evtatro.android_independent_video_sdk.model.PlacementInfo;
import com.evtatro.android_independent_video_sdk.model.VideoAd;

import java.io.UnsupportedEncodingException;

public class AdCacheDatabase implements UpgradeCallback{
    /**
     * Holds the CREATE TABLE statement for the ad table; all four SQL fields are filled in by the
     * constructor and then handed to DatabaseManager.
     */
    private String adTableSql = "";
    private String videoCacheTableSql = "";
    private String frequencyTableSql = "";
    private String packageTableSql = "";
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference to a
     * half-built instance.
     */
    private static volatile AdCacheDatabase instance;
    private DatabaseManager dbHelper;

    /**
     * Passed to DatabaseManager as the schema version; onUpgrade receives the gap between an old
     * stored version and this one.
     */
    private int version = 2;
    private String dbName = "independent_video.db";
    private String adTableName = "Ad_Info";
    private String videoCacheTableName = "Ad_Cache";
    private String frequencyTableName = "Ad_Frequency";
    private String packageTableName = "package";

    private AdCacheDatabase(Context ctx) {
        // Columns state and ts are not written by saveAd; they are set only by updateAdState, and
        // getAvailableAdIds filters and reports on them.
        adTableSql = "CREATE TABLE IF NOT EXISTS " + adTableName + " (\n" +
                "" +
                "[adid] var CHAR,\n" +
                "[appid] var CHAR,\n" +
                "[cid] INTEGER,\n" +
                "[orid] var CHAR,\n" +
                "[unitName] var CHAR,\n" +
                "[vorid] var CHAR,\n" +
                "[sid] var CHAR,\n" +
                "[dmid] var CHAR,\n" +
                "[point] DOUBLE,\n" +
                "[tr] TEXT,\n" +
                "[autoClose] INTEGER,\n" +
                "[prompt] var CHAR,\n" +
                "[impMin] DOUBLE,\n" +
                "[freq] BLOB,\n" +
                "[detail] BLOB,\n" +
                "[detailType] var CHAR,\n" +
                "[impProgress] BLOB,\n" +
                "[expire] DOUBLE,\n" +
                "[ts] DOUBLE,\n" +
                "[state] INTEGER,\n" +
                "[url] VAR CHAR,\n" +
                "[ad_open_type] INTEGER,\n" +
                "[ad_itunes_id] VAR CHAR,\n" +
                "[clk_trackings] BLOB,\n" +
                "[video_template_id] INTEGER,\n" +
                "[win_notice_urls] BLOB" +
                ")";

        // The state column is not written by saveVideoCache; updateVideoCacheState sets it and
        // getFinishedVideoIds selects rows where it equals 2.
        videoCacheTableSql = "CREATE TABLE IF NOT EXISTS[" + videoCacheTableName +
                "](\n" +
                "[rid] VAR CHAR," +
                "[type] INTEGER," +
                "[url] VAR CHAR," +
                "[state] INTEGER," +
                "[creatTime] DOUBLE," +
                "[expireTime] DOUBLE," +
                "[sid] VAR CHAR," +
                "[width] DOUBLE," +
                "[height] DOUBLE," +
                "[size] DOUBLE," +
                "[updateTime] DOUBLE" +
                ");";

        // One row per frequencyId holds the impression and click counts together with their
        // maximums and an expiry time.
        frequencyTableSql = "CREATE TABLE IF NOT EXISTS [" + frequencyTableName + "](\n" +
                "[frequencyId] VARCHAR(128), \n" +
                "[impNumber] INTEGER, \n" +
                "[impMaxNumber] INTEGER, \n" +
                "[clickNumber] INTEGER, \n" +
                "[clickMaxNumber] INTEGER, \n" +
                "[updateTime] DOUBLE, \n" +
                "[expireTime] DOUBLE" +
                ");";

        // One row per packageName, holding a state and the times at which that package was
        // downloaded, added, removed and updated.
        packageTableSql = "CREATE TABLE IF NOT EXISTS [" + packageTableName + "](\n" +
                "[packageName] var CHAR,\n" +
                "[state] INTEGER,\n" +
                "[time_download] DOUBLE,\n" +
                "[time_added] DOUBLE,\n" +
                "[time_removed] DOUBLE,\n" +
                "[time_update] DOUBLE,\n" +
                "[updateTime] DOUBLE" +
                ");";

        // The order of this array is the order in which the statements are handed to
        // DatabaseManager; each uses IF NOT EXISTS, so running them against an existing file
        // leaves its tables alone.
        String[] sql = new String[]{adTableSql, videoCacheTableSql, frequencyTableSql, packageTableSql};
        dbHelper = new DatabaseManager(ctx, dbName, sql, version, this);
    }

    /**
     * The context is used only by the call that creates the instance; later calls return the same
     * object whatever context they pass.
     */
    public static AdCacheDatabase getInstance(Context ctx) {
        if (instance == null) {
            synchronized (AdCacheDatabase.class) {
                // Checked a second time inside the lock because another thread may have created
                // the instance while this one waited.
                if (instance == null) {
                    instance = new AdCacheDatabase(ctx);
                }
            }
        }
        return instance;
    }

    // Joins the strings, each followed by a "===" separator, into bytes for a BLOB column
    private byte[] serialize(String[] string) {
        // Strings are appended with +=, so each element copies the whole accumulated text; this is
        // meant for short arrays such as rule lists and URL lists.
        String temp = "";
        if (string == null) {
            return "".getBytes();
        } else {
            // For {"a","b"} this builds "a===b===". Elements must not contain "===" themselves, or
            // deserialize will split them apart.
            for (String s : string) {
                temp += (s + "===");
            }
            return temp.getBytes();
        }
    }

    // Splits a BLOB written by serialize back into its strings
    private String[] deserialize(byte[] bytes) {
        String[] array = null;
        if (bytes != null) {
            // Decodes with the platform default charset, the same one serialize uses through
            // getBytes() with no argument.
            String s = new String(bytes);
            LogUtil.e("----------", s);
            if (!TextUtils.isEmpty(s)) {
                // String.split drops trailing empty strings, so "a===b===" comes back as
                // {"a","b"}. Empty or null input leaves the result null rather than an empty
                // array.
                array = s.split("===");
            }
        }
        return array;
    }

    /**
     * Looks the ad up by cid, not by adid, and fills the model from the first matching row only;
     * null is returned when there is no helper or no row.
     */
    public VideoAd getAd(int cid) {
        VideoAd ad = null;
        if (dbHelper != null) {
            Cursor cursor = null;
            if ((cursor = dbHelper.queryTable(adTableName, null, "cid=?", new String[]{cid + ""}, "")) != null && cursor.moveToFirst()) {
                ad = new VideoAd();
                ad.adId = cursor.getString(cursor.getColumnIndex("adid"));
                ad.videoId = cursor.getString(cursor.getColumnIndex("appid"));
                ad.campaignId = cursor.getInt(cursor.getColumnIndex("cid"));
                ad.unitName = cursor.getString(cursor.getColumnIndex("unitName"));
                ad.videoOrderId = cursor.getString(cursor.getColumnIndex("vorid"));
                ad.rewardPoint = cursor.getDouble(cursor.getColumnIndex("point"));
                ad.deliveryId = cursor.getString(cursor.getColumnIndex("dmid"));
                ad.trackingParam = cursor.getString(cursor.getColumnIndex("tr"));
                ad.prompt = cursor.getString(cursor.getColumnIndex("prompt"));
                ad.minImpressionTime = cursor.getDouble(cursor.getColumnIndex("impMin"));
                // The orid, sid, autoClose and ts columns are not read back into the model here.
                ad.freqRules = deserialize(cursor.getBlob(cursor.getColumnIndex("freq")));
                try {
                    // The detail BLOB was written by saveAd as UTF-8 bytes, so it is decoded with
                    // the same charset here.
                    ad.detail = new String(cursor.getBlob(cursor.getColumnIndex("detail")), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                ad.detailType = cursor.getString(cursor.getColumnIndex("detailType"));
                ad.expireTime = cursor.getDouble(cursor.getColumnIndex("expire"));
                ad.state = cursor.getInt(cursor.getColumnIndex("state"));
                ad.url = cursor.getString(cursor.getColumnIndex("url"));
                ad.openType = cursor.getInt(cursor.getColumnIndex("ad_open_type"));
                ad.itunesId = cursor.getString(cursor.getColumnIndex("ad_itunes_id"));
                ad.templateId = cursor.getInt(cursor.getColumnIndex("video_template_id"));
                // Click trackings and win-notice URLs go through the same "===" split as the
                // frequency rules.
                ad.clickTrackings = deserialize(cursor.getBlob(cursor.getColumnIndex("clk_trackings")));
                ad.winNoticeUrls = deserialize(cursor.getBlob(cursor.getColumnIndex("win_notice_urls")));
                cursor.close();
                dbHelper.close();
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                dbHelper.close();
            }
        }
        return ad;
    }

    /**
     * Returns the cached media entry whose url column matches, or null for an empty url, a missing
     * helper or no matching row.
     */
    public CacheItem getVideoCacheByUrl(String url) {
        CacheItem v = null;
        if (TextUtils.isEmpty(url)) {
            LogUtil.e("---->", "getvideocache url is null");
        } else {
            if (dbHelper != null) {
                // A null orderBy leaves the row order to SQLite, so if several rows share a url,
                // the one returned is not fixed.
                Cursor c = dbHelper.queryTable(videoCacheTableName, null, "url=?", new String[]{url}, null);
                if (c != null & c.moveToFirst()) {
                    v = new CacheItem();
                    v.requestId = c.getString(c.getColumnIndex("rid"));
                    v.type = c.getInt(c.getColumnIndex("type"));
                    v.url = c.getString(c.getColumnIndex("url"));
                    v.state = c.getInt(c.getColumnIndex("state"));
                    v.createTime = c.getDouble(c.getColumnIndex("creatTime"));
                    v.expireTime = c.getDouble(c.getColumnIndex("expireTime"));
                    v.sessionId = c.getString(c.getColumnIndex("sid"));
                    v.width = c.getDouble(c.getColumnIndex("width"));
                    v.height = c.getDouble(c.getColumnIndex("height"));
                    v.size = c.getDouble(c.getColumnIndex("size"));
                    v.updateTime = c.getDouble(c.getColumnIndex("updateTime"));
                    c.close();
                    dbHelper.close();
                } else {
                    if (c != null) {
                        c.close();
                    }
                    dbHelper.close();
                }
            }
        }
        return v;
    }

    /**
     * Collects the rid of every cache row whose state is 2. For rows r1 and r2 the result is
     * "r1,r2,", with a trailing comma; with no rows, or no helper, it is "".
     */
    public String getFinishedVideoIds() {
        String ids = "";
        if (dbHelper == null) {
            return ids;
        }
        Cursor cursor = dbHelper.rawQuery("select rid from " + videoCacheTableName + " where state=2", null);
        // The do/while reads the first row, which moveToFirst has already positioned, before
        // advancing with moveToNext.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                ids += cursor.getString(cursor.getColumnIndex("rid"));
                ids += ",";
            } while (cursor.moveToNext());
            cursor.close();
        }

        if (cursor != null)
            cursor.close();
        dbHelper.close();

        return ids;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Receives the old and new schema versions and only logs the size of the gap; no statement
        // is run against db here.
        if (newVersion > oldVersion) {
            // The switch is on the difference between the versions, so an upgrade from 1 to 2 and
            // one from 3 to 4 both take case 1.
            switch (newVersion - oldVersion) {
                case 1:
                    LogUtil.e("----->", "db update :" + 1);
                    break;
                case 2:
                    LogUtil.e("----->", "db update :" + 2);
                    break;
                case 3:
                    LogUtil.e("----->", "db update :" + 3);
                    break;
                case 4:
                    LogUtil.e("----->", "db update :" + 4);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Inserts or updates the frequency row keyed by frequencyId. It also writes the current time
     * into the caller's object.
     */
    public void saveFrequency(PlacementInfo frequency) {
        if (frequency == null) {
            LogUtil.e("---->", "frequency is null");
        } else {
            if (dbHelper != null) {
                // Integer division gives whole seconds since the epoch; for example, 1700000000123
                // ms becomes 1700000000, which is then stored in the DOUBLE column.
                frequency.updateTime = System.currentTimeMillis() / 1000;
                ContentValues cv = new ContentValues();
                cv.put("frequencyId", frequency.frequencyId);
                cv.put("clickMaxNumber", frequency.clickMaxNumber);
                cv.put("clickNumber", frequency.clickNumber);
                cv.put("expireTime", frequency.expireTime);
                cv.put("impMaxNumber", frequency.impMaxNumber);
                cv.put("impNumber", frequency.impNumber);
                cv.put("updateTime", frequency.updateTime);
                // This lookup only decides between update and insert; its cursor is not read, and
                // it is closed below.
                Cursor cursor = dbHelper.queryTable(frequencyTableName, null, "frequencyId=?", new String[]{frequency.frequencyId}, null);
                if (cursor != null && cursor.moveToNext()) {
                    dbHelper.update(frequencyTableName, cv, "frequencyId=?", new String[]{frequency.frequencyId});
                } else {
                    dbHelper.insert(frequencyTableName, cv);
                }
                if (cursor != null) {
                    cursor.close();
                }
                dbHelper.close();
            }
        }
    }

    /**
     * Inserts or updates the package row keyed by packageName, and stamps the caller's object with
     * the current time in seconds.
     */
    public void savePackage(LocationInfo packageModel) {
        if (packageModel == null) {
            LogUtil.e("---->", "packageModel is null");
        } else {
            if (dbHelper != null) {
                packageModel.updateTime = System.currentTimeMillis() / 1000;
                ContentValues cv = new ContentValues();
                cv.put("packageName", packageModel.packageName);
                cv.put("state", packageModel.state);
                cv.put("time_download", packageModel.downloadTime);
                cv.put("time_added", packageModel.addedTime);
                cv.put("time_removed", packageModel.removedTime);
                // The model's replacedTime is kept in the time_update column; getPackageByName
                // maps it back to the same field.
                cv.put("time_update", packageModel.replacedTime);
                cv.put("updateTime", packageModel.updateTime);
                Cursor cursor = dbHelper.queryTable(packageTableName, null, "packageName=?", new String[]{packageModel.packageName}, null);
                if (cursor != null && cursor.moveToNext()) {
                    dbHelper.update(packageTableName, cv, "packageName=?", new String[]{packageModel.packageName});
                } else {
                    dbHelper.insert(packageTableName, cv);
                }
                if (cursor != null) {
                    cursor.close();
                }
                dbHelper.close();
            }
        }

    }

    /**
     * Inserts or updates the ad row keyed by adid. Because state and ts are left out of the
     * values, an update keeps their stored values; a newly inserted row gets neither until
     * updateAdState is called.
     */
    public void saveAd(VideoAd ad) {
        if (ad == null) {
            LogUtil.e("---->", "insert ad is null");
        } else {
            if (dbHelper != null) {
                ContentValues cv = new ContentValues();
                cv.put("adid", ad.adId);
                cv.put("appid", ad.videoId);
                cv.put("cid", ad.campaignId);
                cv.put("orid", ad.orderId);
                cv.put("unitName", ad.unitName);
                cv.put("vorid", ad.videoOrderId);
                cv.put("sid", ad.sessionId);
                cv.put("dmid", ad.deliveryId);
                cv.put("point", ad.rewardPoint);
                cv.put("tr", ad.trackingParam);
                // The boolean is stored as 1 or 0 in the INTEGER column.
                cv.put("autoClose", ad.autoClose ? 1 : 0);
                cv.put("prompt", ad.prompt);
                cv.put("impMin", ad.minImpressionTime);
                // Array fields are flattened by serialize; getAd reverses this with deserialize.
                cv.put("freq", serialize(ad.freqRules));
                try {
                    cv.put("detail", ad.detail.getBytes("utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                cv.put("detailType", ad.detailType);
                cv.put("expire", ad.expireTime);
                cv.put("url", ad.url);
                cv.put("ad_open_type", ad.openType);
                cv.put("ad_itunes_id", ad.itunesId);
                cv.put("clk_trackings", serialize(ad.clickTrackings));
                cv.put("video_template_id", ad.templateId);
                cv.put("win_notice_urls", serialize(ad.winNoticeUrls));
                // The ad is keyed by adid here, while getAd looks ads up by cid.
                Cursor cursor = dbHelper.queryTable(adTableName, null, "adid=?", new String[]{ad.adId}, null);
                if (cursor != null && cursor.moveToNext()) {
                    dbHelper.update(adTableName, cv, "adid=?", new String[]{ad.adId});
                    cursor.close();
                } else {
                    dbHelper.insert(adTableName, cv);
                }
                if (cursor != null) {
                    cursor.close();
                }
                dbHelper.close();
            }
        }
    }

    /**
     * Inserts or updates the cache row keyed by rid. The state column is left out, so an update
     * keeps the stored state; updateVideoCacheState is the only method that writes it.
     */
    public void saveVideoCache(CacheItem cacheItem) {
        if (cacheItem == null) {
            LogUtil.e("----->", "video cache is null");
        } else {
            if (dbHelper != null) {
                ContentValues cv = new ContentValues();
                cv.put("rid", cacheItem.requestId);
                cv.put("type", cacheItem.type);
                cv.put("url", cacheItem.url);
                cv.put("creatTime", cacheItem.createTime);
                cv.put("expireTime", cacheItem.expireTime);
                cv.put("sid", cacheItem.sessionId);
                cv.put("width", cacheItem.width);
                cv.put("height", cacheItem.height);
                cv.put("size", cacheItem.size);
                cv.put("updateTime", cacheItem.updateTime);

                // Only decides between update and insert; no column of this cursor is read.
                Cursor cursor = dbHelper.queryTable(videoCacheTableName, null, "rid=?", new String[]{cacheItem.requestId}, null);
                if (cursor != null && cursor.moveToNext()) {
                    dbHelper.update(videoCacheTableName, cv, "rid=?", new String[]{cacheItem.requestId});

                } else {
                    dbHelper.insert(videoCacheTableName, cv);
                }
                if (cursor != null) {
                    cursor.close();
                }

                dbHelper.close();
            }
        }
    }

    /**
     * Sets only the state column of every cache row with this rid; an empty rid or a missing
     * helper makes the call do nothing. A state of 2 makes the row appear in getFinishedVideoIds.
     */
    public void updateVideoCacheState(String rid, int state) {
        if (dbHelper != null) {
            if (!TextUtils.isEmpty(rid)) {
                ContentValues cv = new ContentValues();
                cv.put("state", state);
                dbHelper.update(videoCacheTableName, cv, "rid=?", new String[]{rid});
                dbHelper.close();
            }
        }
    }

    /**
     * Reads the first row whose frequencyId matches into a new model, or returns null for an empty
     * id, a missing helper or no row.
     */
    public PlacementInfo getFrequency(String frequencyId) {
        PlacementInfo frequency = null;
        if (!TextUtils.isEmpty(frequencyId)) {
            if (dbHelper != null) {
                Cursor cursor = null;
                if ((cursor = dbHelper.queryTable(frequencyTableName, null, "frequencyId=?", new String[]{frequencyId}, null)) != null && cursor.moveToFirst()) {
                    frequency = new PlacementInfo();
                    frequency.frequencyId = cursor.getString(cursor.getColumnIndex("frequencyId"));
                    frequency.clickMaxNumber = cursor.getInt(cursor.getColumnIndex("clickMaxNumber"));
                    frequency.clickNumber = cursor.getInt(cursor.getColumnIndex("clickNumber"));
                    frequency.impMaxNumber = cursor.getInt(cursor.getColumnIndex("impMaxNumber"));
                    frequency.impNumber = cursor.getInt(cursor.getColumnIndex("impNumber"));
                    frequency.updateTime = cursor.getDouble(cursor.getColumnIndex("updateTime"));
                    frequency.expireTime = cursor.getDouble(cursor.getColumnIndex("expireTime"));

                    cursor.close();
                    dbHelper.close();
                } else {
                    if (cursor != null) {
                        cursor.close();
                    }
                    dbHelper.close();
                }
            }
        }
        return frequency;
    }

    /**
     * Returns at most ten ads whose state is 1, ordered from the latest expire value down, as
     * "adid:ts," pairs.
     */
    public String getAvailableAdIds() {
        String ids = "";
        if (dbHelper == null) {
            return ids;
        }

        // Only ads that updateAdState has set to state 1 can match, since saveAd never writes
        // state.
        Cursor cursor = dbHelper.rawQuery("select adid,ts from " + adTableName + " where state=1 order by expire desc limit 10", null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // ts is read as a double, so for ad x with ts 1500 and ad y with ts 1200 the
                // result is "x:1500.0,y:1200.0,", with a trailing comma.
                ids += (cursor.getString(cursor.getColumnIndex("adid")) + ":" + cursor.getDouble(cursor.getColumnIndex("ts")) + ",");
            } while (cursor.moveToNext());
            cursor.close();
        }

        if (cursor != null)
            cursor.close();
        dbHelper.close();

        return ids;
    }

    /**
     * Sets the state of every ad row with this adid and stamps ts with the current time in whole
     * seconds; an empty adId or a missing helper makes the call do nothing.
     */
    public void updateAdState(String adId, int state) {
        if (dbHelper != null)
            if (!TextUtils.isEmpty(adId)) {
                ContentValues cv = new ContentValues();
                cv.put("state", state);
                // This is the only place ts is written, and getAvailableAdIds reports it next to
                // each id.
                cv.put("ts", System.currentTimeMillis() / 1000);
                dbHelper.update(adTableName, cv, "adid=?", new String[]{adId});
                dbHelper.close();
            }
    }

    /**
     * Reads the first row whose packageName matches into a new model, or returns null for an empty
     * name, a missing helper or no row.
     */
    public LocationInfo getPackageByName(String packageName) {
        LocationInfo packageModel = null;
        if (!TextUtils.isEmpty(packageName)) {
            if (dbHelper != null) {
                Cursor cursor = dbHelper.queryTable(packageTableName, null, "packageName=?", new String[]{packageName}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    packageModel = new LocationInfo();
                    packageModel.packageName = cursor.getString(cursor.getColumnIndex("packageName"));
                    packageModel.state = cursor.getInt(cursor.getColumnIndex("state"));
                    packageModel.updateTime = cursor.getDouble(cursor.getColumnIndex("updateTime"));
                    packageModel.addedTime = cursor.getDouble(cursor.getColumnIndex("time_added"));
                    packageModel.downloadTime = cursor.getDouble(cursor.getColumnIndex("time_download"));
                    packageModel.removedTime = cursor.getDouble(cursor.getColumnIndex("time_removed"));
                    packageModel.replacedTime = cursor.getDouble(cursor.getColumnIndex("time_update"));
                    cursor.close();
                    dbHelper.close();
                } else {
                    if (cursor != null) {
                        cursor.close();
                    }
                    dbHelper.close();
                }
            }
        }
        return packageModel;
    }

    public String getCacheName() {
        return "";
    }

    public String getCachePath() {
        return "";
    }


    /**
     * Removes every ad row whose adid matches. Unlike the other methods, there is no empty-string
     * check before the delete.
     */
    public void deleteAd(String adId) {
        if (dbHelper != null) {
            dbHelper.delete(adTableName, "adid=?", new String[]{adId});
            dbHelper.close();
        }
    }
}
