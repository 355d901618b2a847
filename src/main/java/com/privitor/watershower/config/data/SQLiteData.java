/*
 * Wraps one xUtils DbManager for the app's local database and offers generic save, delete, query
 * and count helpers over entity classes filtered by WhereBuilder conditions. getInstance builds
 * the single instance, whose constructor opens the database with write-ahead logging and drops it
 * when upgrading from a version below 21. Every helper catches DbException, prints it and returns
 * a fallback value instead of throwing. selectWater is the one raw SQL query, joining templates
 * with their usage rows to give a usage-ordered list.
 */
package com.privitor.watershower.config.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.privitor.watershower.model.WaterModel;
import com.privitor.watershower.model.WaterUseModel;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.LogUtil;
import org.xutils.db.Selector;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;
import org.xutils.x;

public class SQLiteData<T> {
    private static SQLiteData instance = null;
    public DbManager db;

    private SQLiteData() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once built, and the inner one stops
     * two threads that both saw null from opening two managers.
     */
    public static SQLiteData getInstance(Context mContext) {
        if (instance == null) {
            synchronized (SQLiteData.class) {
                if (instance == null) {
                    instance = new SQLiteData(mContext.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @SuppressLint("MissingPermission")
    private SQLiteData(Context mContext) {
        // Database water_data at the platform database path, schema version 24, transactions
        // allowed; the manager built from this config is shared by every helper below.
        DbManager.DaoConfig dbConfig = new DbManager.DaoConfig();
        dbConfig.setDbName("water_data")
                .setTableCreateListener(new DbManager.TableCreateListener() {
                    @Override
                    public void onTableCreated(DbManager db, TableEntity<?> table) {
                        LogUtil.d("table--" + table.getName() + "创建成功");
                    }
                }).setAllowTransaction(true)
                .setDbDir(mContext.getDatabasePath("water_data"))
                .setDbVersion(24)
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                        // Upgrades from any version below 21 drop the database, so their data is
                        // discarded; upgrades starting at 21 or later are left untouched here.
                        if (oldVersion < 21) {
                            try {
                                db.dropDb();
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                })
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager db) {
                        // Write-ahead logging lets reads run while a write is in progress.
                        db.getDatabase().enableWriteAheadLogging();
                    }
                });
        db = x.getDb(dbConfig);

    }

    public void insert(Object object) {
        try {
            db.save(object);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void update(Object object) {
        try {
            db.saveOrUpdate(object);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void delete(Object object) {
        try {
            db.delete(object);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the deleted row count, or -1 on failure, so a failure stays distinguishable from a
     * condition that matched 0 rows.
     */
    public int delete(Class<T> clas, @Nullable WhereBuilder whereBuilder) {
        int count = -1;
        try {
            count = db.delete(clas, whereBuilder);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * If the query throws, the empty list made here is returned; otherwise whatever findAll
     * produced.
     */
    public List<T> select(Class<T> clas, @Nullable WhereBuilder whereBuilder) {
        List<T> list = new ArrayList<>();
        try {

            list = db.selector(clas).where(whereBuilder).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }


    public T selectFirst(Class<T> clas, @Nullable WhereBuilder whereBuilder) {
        T first = null;
        try {
            first = db.selector(clas).where(whereBuilder).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return first;
    }

    public List<T> select(Class<T> clas, @Nullable WhereBuilder whereBuilder, String orderByColumn, boolean desc) {
        List<T> list = new ArrayList<>();
        try {
            list = db.selector(clas).where(whereBuilder).orderBy(orderByColumn, desc).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Both columns share one desc flag, so mixed directions need the Pair-list overload.
     */
    public List<T> select(Class<T> clas, @Nullable WhereBuilder whereBuilder, String orderByColumn, String orderByColumn2, boolean desc) {
        List<T> list = new ArrayList<>();
        try {
            list = db.selector(clas).where(whereBuilder).orderBy(orderByColumn, desc).orderBy(orderByColumn2, desc).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Pairs apply in list order, so the first is the primary key: [(use_time, true), (name,
     * false)] sorts by use_time descending, ties by name ascending. An empty list adds no
     * ordering. orders and each Boolean must be non-null, since iterating or unboxing null throws
     * a NullPointerException this catch does not handle.
     */
    public List<T> select(Class<T> clas, @Nullable WhereBuilder whereBuilder, List<Pair<String, Boolean>> orders) {
        List<T> list = new ArrayList<>();
        try {
            Selector<T> selector = db.selector(clas).where(whereBuilder);
            for (Pair<String, Boolean> order : orders) {
                String column = order.first;
                boolean desc = order.second;
                selector.orderBy(column, desc);
            }
            list = selector.findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }

        return list;
    }


    /**
     * Declares its own type parameter, so the result type follows clas rather than the class-level
     * T; null means no match or a failed query.
     */
    public  <T> T selectFirst(Class<T> clas, @Nullable WhereBuilder whereBuilder, String orderByColumn, boolean desc) {
        T first = null;
        try {
            first = db.selector(clas).where(whereBuilder).orderBy(orderByColumn, desc).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }

        return first;
    }

    /**
     * 0 on failure looks the same as no matching rows.
     */
    public long selectNum(Class<T> clas, @Nullable WhereBuilder whereBuilder) {
        long num = 0;
        try {
            num = db.selector(clas).where(whereBuilder).count();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return num;
    }


    /**
     * Saves or updates a WaterUseModel with the fixed template id "0000" and use_time 0 on every
     * call, before the read runs.
     */
    public List<WaterModel> selectWater() {
        try {
            WaterUseModel waterUseModel = new WaterUseModel();
            waterUseModel.setF_TempletId("0000");
            waterUseModel.setUse_time(0L);
            db.saveOrUpdate(waterUseModel);
        } catch (DbException e) {
            e.printStackTrace();
        }
        List<WaterModel> list = new ArrayList<>();
        try {

            // The left join keeps templates with no usage row, whose use_time is then NULL; those
            // pass only through F_Origin=1, as do rows with use_time 0 or 1. Descending use_time
            // puts NULLs last in SQLite, with newer F_ModifyDate breaking ties. Example: A used at
            // 500, B at 900, C unused with F_Origin=1 gives B, A, C.
            Cursor cursor = db.execQuery("SELECT m.F_TempletId\n" +
                    "      ,m.F_ItemId      \n" +
                    "      ,m.F_TempletCode\n" +
                    "      ,m.F_TempletName\n" +
                    "\t   ,m.F_DeleteMark\n" +
                    "\t   ,m.F_Origin\n" +
                    "\t   ,m.F_VersionCodeMin\n" +
                    "      ,m.F_VersionCodeMax\n" +
                    "\t  ,m.F_SortCode\n" +
                    "\t  ,m.F_CreateDate\n" +
                    "      ,m.F_CreateUserId\n" +
                    "\t  ,m.F_ModifyDate\n" +
                    "\t  ,m.F_DemoFileUrl\n" +
                    "      ,m.F_MarkFileUrl\n" +
                    "  FROM WaterModel m " +
                    " Left Join WaterUseModel u ON  m.F_TempletId =u.F_TempletId\n" +
                    "  WHERE (m.F_Origin=1  or use_time>1) AND F_DeleteMark=0 AND F_EnabledMark=1 order by u.use_time desc , m.F_ModifyDate desc");
            // moveToFirst is false for an empty result, so the empty list is returned.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    WaterModel model = new WaterModel();
                    // Columns are found by name; nine are copied, so F_ItemId, F_TempletCode,
                    // F_TempletName, F_DeleteMark and F_SortCode stay unset on the model.
                    model.setF_TempletId(cursor.getString(cursor.getColumnIndex("F_TempletId")));
                    model.setF_MarkFileUrl(cursor.getString(cursor.getColumnIndex("F_MarkFileUrl")));
                    model.setF_DemoFileUrl(cursor.getString(cursor.getColumnIndex("F_DemoFileUrl")));
                    model.setF_Origin(cursor.getInt(cursor.getColumnIndex("F_Origin")));
                    model.setF_CreateUserId(cursor.getString(cursor.getColumnIndex("F_CreateUserId")));
                    model.setF_VersionCodeMin(cursor.getInt(cursor.getColumnIndex("F_VersionCodeMin")));
                    model.setF_VersionCodeMax(cursor.getInt(cursor.getColumnIndex("F_VersionCodeMax")));
                    model.setF_ModifyDate(cursor.getString(cursor.getColumnIndex("F_ModifyDate")));
                    model.setF_CreateDate(cursor.getString(cursor.getColumnIndex("F_CreateDate")));
                    list.add(model);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }
}
