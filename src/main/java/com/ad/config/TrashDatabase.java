/*
 * Stores cleaning rules in one SQLite database and answers lookups against them. Folder rules live
 * in table m and file-name rules in table j; each points at an encoded path row in f, which is
 * filed under a group row in o named after the path's first segment, with package names in h, type
 * names in a and per-language titles in e. Scan results enter through handleScanResult and
 * saveItems, which under LOCK deletes the rows for the items' ids and then writes fresh folder and
 * file rows, each list in its own transaction. Read methods build an IN list with toSqlInList,
 * join the tables, keep type rows whose c is 1, narrow titles to the device mode and decode paths
 * before returning them. Every method shares the one handle mDb, which ensureOpen opens on demand,
 * and callers reach the instance only through getInstance.
 */
package com.ad.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.tools.cleanmaster.CleanApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SQLite helper for the "TRASH_DB" file at schema version 10. onCreate creates the tables the
 * queries below name and the shipped rules; onUpgrade does nothing.
 */
public class TrashDatabase extends SQLiteOpenHelper {
    /**
     * Position i holds the letter of a table, so TABLE_NAMES[0] is a, [5] is f, [7] is h, [9] is
     * j, [10] is k, [12] is m, [13] is n and [14] is o; methods below name the same tables both
     * through this array and as literal letters, so the two must stay in step.
     */
    static final String[] TABLE_NAMES =
            {"a", "b", "c", "d", "e",
            "f", "g", "h", "i", "j",
            "k", "l", "m", "n", "o"};
    /**
     * getIgnoredPaths hands out this array itself rather than a copy, so anything a caller writes
     * into it is seen by every later caller.
     */
    private static final String[] IGNORED_PATHS =
            {"/mobcent", "/android/obb", "/data", "/android", "/tencent",
            "/android/data", "/data/data", "/dcim", "/pictures"};
    /**
     * volatile lets the unsynchronized first check in getInstance see only a fully constructed
     * helper once another thread has published it.
     */
    private static volatile TrashDatabase sInstance = null;
    /**
     * Guards the delete-then-save sequence in saveItems so two saves cannot interleave; it is a
     * different monitor from the class lock used by getInstance.
     */
    private static final Object LOCK = new Object();
    /**
     * Shared by every query and write below; it stays null until the first ensureOpen call and is
     * reopened if it has been closed.
     */
    private SQLiteDatabase mDb = null;

    /**
     * Double-checked creation: the outer test skips locking once the helper exists, and the inner
     * test stops a second thread that waited on the lock from building another one.
     */
    public static TrashDatabase getInstance() {
        if (sInstance == null) {
            synchronized (TrashDatabase.class) {
                if (sInstance == null) {
                    // Config and Prefs are initialized before the helper is built; getNextBatch
                    // later reads and writes its resume id through Prefs.
                    Config.init();
                    Prefs.init(false);
                    // Constructing the helper does not open the file; the first ensureOpen does,
                    // and that call runs onCreate when the database does not exist yet.
                    sInstance = new TrashDatabase(CleanApplication.getAppContext());
                }
            }
        }
        return sInstance;
    }

    private TrashDatabase(Context context) {
        // Version 10 is the same value getDbVersion falls back to; raising it makes SQLite call
        // onUpgrade, which leaves the existing tables and rows as they are.
        super(context, "TRASH_DB", null, 10);
    }

    /** Shipped folder rules: package, path, title, dir type (0 cache, 1 left after removal). */
    private static final String[][] SHIPPED_DIRS = {
            {"com.sportleewaawbhm3.fastcleaner", "/Android/data/com.sportleewaawbhm3.fastcleaner/cache", "Temporary files", "0"},
            {"com.example.gallery", "/Gallery/.thumbnails", "Thumbnails", "0"},
            {"com.example.gallery", "/Gallery", "Gallery", "1"},
            {"com.example.browser", "/Browser/cache", "Web cache", "0"},
            {"com.example.browser", "/Browser", "Browser", "1"},
            {"com.example.music", "/MusicPlayer/covers", "Album covers", "0"},
            {"com.example.music", "/MusicPlayer", "Music player", "1"}};
    /** Shipped file rules: package, folder, file-name pattern, type name. */
    private static final String[][] SHIPPED_FILES = {
            {"com.example.browser", "/Browser", ".*\\.tmp", "Temporary files"},
            {"com.example.gallery", "/Gallery", ".*\\.log", "Log files"}};

    /** Creates the tables the queries read and fills in the shipped rules (paths kept plain). */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column a of table a is the type id; b holds the type name and c the flag that every read
        // query requires to be 1.
        db.execSQL("create table a (a INTEGER PRIMARY KEY, b TEXT, c INTEGER)");
        db.execSQL("create table d (a INTEGER PRIMARY KEY, b TEXT, c TEXT)");
        // e has no primary key, so several rows can share one title id a, one per language id b,
        // each with its own text c.
        db.execSQL("create table e (a INTEGER, b INTEGER, c TEXT)");
        // f is the path table: b holds the encoded path, c the id of its group row in o, d the
        // save kind (0 for the shipped rules and analysis type 11, 1 for types 10 and 12) and f a
        // time in milliseconds.
        db.execSQL("create table f (a INTEGER PRIMARY KEY, b TEXT, c INTEGER, d INTEGER, f INTEGER)");
        db.execSQL("create table h (a INTEGER PRIMARY KEY, b TEXT)");
        db.execSQL("create table i (a INTEGER PRIMARY KEY, b INTEGER, c INTEGER, d TEXT, e TEXT, f INTEGER,"
                + " g INTEGER, h TEXT, i TEXT, j TEXT)");
        // j holds file rules: c is a package name or several joined with "+", d the file-name
        // pattern, e the path id, f the type id and h the file type.
        db.execSQL("create table j (a INTEGER PRIMARY KEY, b INTEGER, c TEXT, d TEXT, e INTEGER, f INTEGER, h INTEGER)");
        db.execSQL("create table k (a INTEGER PRIMARY KEY, b TEXT)");
        // m holds folder rules: b is the package id, c the path id, e the type id, f a link to d,
        // g the dir type, h the level and i the title id in e.
        db.execSQL("create table m (a INTEGER PRIMARY KEY, b INTEGER, c INTEGER, e INTEGER, f INTEGER, g INTEGER,"
                + " h INTEGER, i INTEGER, j TEXT)");
        // AUTOINCREMENT ids for n keep growing even after rows are deleted; recreateTable drops
        // and rebuilds this same table.
        db.execSQL("create table n (a INTEGER PRIMARY KEY AUTOINCREMENT, b TEXT)");
        db.execSQL("create table o (a INTEGER PRIMARY KEY, b TEXT)");
        // The path row is written first because its id serves as the folder rule's path (c), its
        // title id (i) and the title row's key in e. For the thumbnails rule, the new f id links
        // the m row to an e row whose text is "Thumbnails".
        for (String[] rule : SHIPPED_DIRS) {
            long pathId = insertPath(db, rule[1]);
            ContentValues m = new ContentValues();
            // nameId reuses the package row when an earlier rule already added it, so the two
            // gallery rules share one h id.
            m.put("b", nameId(db, "h", rule[0]));
            m.put("c", pathId);
            // typeId always inserts a fresh row, so every shipped folder rule gets its own type
            // row even when names repeat.
            m.put("e", typeId(db, "1".equals(rule[3]) ? "Leftovers" : "Cache"));
            // The dir type parsed from the rule (0 or 1) is what queryDirs compares with m.g when
            // asked for typeId 0 or 1.
            m.put("g", Integer.parseInt(rule[3]));
            m.put("h", 0);
            m.put("i", pathId);
            ContentValues e = new ContentValues();
            e.put("a", pathId);
            // Language id 1 is always listed in the queries' "e.b in (?,1)", so the shipped titles
            // match whatever mode the device reports.
            e.put("b", 1);
            e.put("c", rule[2]);
            // The title row is inserted before the folder rule; both depend only on pathId, so
            // either order gives the same rows.
            db.insert("e", null, e);
            db.insert("m", null, m);
        }
        // Each shipped file rule gets its own path row (insertPath does not look up existing
        // paths), and h = 0 makes it a match for queryFiles with typeId 0 or 2.
        for (String[] rule : SHIPPED_FILES) {
            ContentValues j = new ContentValues();
            j.put("c", rule[0]);
            j.put("d", rule[2]);
            j.put("e", insertPath(db, rule[1]));
            j.put("f", typeId(db, rule[3]));
            j.put("h", 0);
            db.insert("j", null, j);
        }
    }

    /** A path row in f, under the group named by its first segment. */
    private static long insertPath(SQLiteDatabase db, String path) {
        // Expects a leading slash: "/Gallery/.thumbnails" splits into "", "Gallery" and
        // ".thumbnails", so index 1 is the first segment and becomes the group name.
        ContentValues f = new ContentValues();
        // Paths are stored only in encoded form; every reader decodes with the same key, and
        // lookups by path in insertDirs and insertFiles encode before comparing.
        f.put("b", PathUtil.encode(path, "YOUR_PATH_KEY"));
        f.put("c", nameId(db, "o", StringUtil.normalizeName(path.split("/")[1])));
        // d = 0 puts the shipped rows among those getLastScanTime takes its maximum over and keeps
        // them out of getNextBatch, which reads only d = 1.
        f.put("d", 0);
        f.put("f", System.currentTimeMillis());
        return db.insert("f", null, f);
    }

    /** Id of the row of table h or o named name, added when missing. */
    private static long nameId(SQLiteDatabase db, String table, String name) {
        // Matches on column b only and returns the first hit; on a miss it falls through to insert
        // a new row.
        Cursor c = db.query(table, new String[]{"a"}, "b=?", new String[]{name}, null, null, null);
        try {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        } finally {
            c.close();
        }
        ContentValues v = new ContentValues();
        v.put("b", name);
        // For a table whose a is INTEGER PRIMARY KEY, the rowid that insert returns is that same a
        // value, so the caller gets the new id directly.
        return db.insert(table, null, v);
    }

    /** A visible (c = 1) type row of table a. */
    private static long typeId(SQLiteDatabase db, String name) {
        // Never looks for an existing row of the same name; each call adds one.
        ContentValues a = new ContentValues();
        a.put("b", name);
        a.put("c", 1);
        return db.insert("a", null, a);
    }

    /**
     * Empty, so moving to a higher version keeps the old schema and data untouched.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Every public read and write calls this before touching mDb. The first call creates the file
     * through onCreate if needed.
     */
    private void ensureOpen() {
        if (mDb == null || !mDb.isOpen()) {
            mDb = getWritableDatabase();
        }
    }

    /**
     * Builds a parenthesized, double-quoted list for an SQL IN clause, skipping null and empty
     * entries and doubling any double quote inside a value. For ["a", "", "b\"c"] the result is `
     * ("a","b""c") `. An empty list gives null, while a list holding only empty strings gives " ()
     * ".
     */
    public static String toSqlInList(List<String> list) {
        int len = list.size();
        if (len == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder(len * 20);
        sb.append(" (");
        for (int i = 0; i < len; ++i) {
            if (!TextUtils.isEmpty(list.get(i))) {
                // The builder starts with the two characters " (", so a length above 2 means an
                // item has already been written and a comma is needed before the next.
                if (sb.length() > 2) {
                    sb.append(",");
                }
                sb.append("\"");
                // 引号需要转义
                sb.append(list.get(i).replace("\"", "\"\""));
                sb.append("\"");
            }
        }
        sb.append(") ");
        return sb.toString();
    }

    /**
     * 通过选中的路径信息，查询得到符合路径的group数据
     *
     * @return 查询到的文件夹或者文件夹，没有结果时，返回null
     */
    public GroupRules queryGroups(List<String> pathNames, List<String> packageNames, int typeId) {
        // Either list being null returns null at once, and an empty package list returns null
        // through the filter check below.
        if (packageNames == null || pathNames == null) {
            return null;
        }
        // The filter is built and checked before the path filter, so an empty package list ends
        // the call before any query runs.
        String packageFilter = toSqlInList(packageNames);
        if (packageFilter == null) {
            return null;
        }
        String pathFilter = toSqlInList(pathNames);
        // The matcher is handed to queryFiles as its row filter; folder rows are narrowed by the
        // package IN clause instead.
        PathMatcher rowFilter = new PathMatcher(packageNames);
        if (TextUtils.isEmpty(pathFilter)) {
            return null;
        }
        //查询文件夹
        List<DirRecord> dirs = queryDirs(pathFilter, packageFilter, typeId, false);
        List<FileRecord> files = queryFiles(pathFilter, rowFilter, typeId, false);

        GroupRules group = null;
        if (dirs != null && !dirs.isEmpty()) {
            group = new GroupRules();
            for (DirRecord dir : dirs) {
                // Paths come out of the database encoded and are decoded in place on the returned
                // records.
                dir.path = PathUtil.decode(dir.path, "YOUR_PATH_KEY");
            }
            group.dirs = dirs;
        }
        if (files != null && !files.isEmpty()) {
            if (group == null) {
                group = new GroupRules();
            }
            for (FileRecord file : files) {
                file.path = PathUtil.decode(file.path, "YOUR_PATH_KEY");
            }
            group.files = files;
        }
        // Null when neither list has rows; otherwise only the lists that had rows are set on the
        // result.
        return group;
    }

    /**
     * 获取和指定文件夹相关的类型为typeId的数据group3
     *
     * @param mode 只要返回自己所需要的typeId的数据
     * @return key：group名称，比如：Android, 值：可能为null值，也有可能是dirs和files中的一个空
     */
    public Map<String, GroupRules> mapPathsToGroups(List<String> pathNames, int mode, Map<String, String> pkgGroupNameMap) {
        // pathNames are matched against o.b, the group names, not against full paths.
        if (pathNames == null) {
            return null;
        }
        String pathFilter = toSqlInList(pathNames);
        if (TextUtils.isEmpty(pathFilter)) {
            return null;
        }

        // Passing true drops the package clause in queryDirs, and the null row filter makes
        // queryFiles return every joined row.
        List<DirRecord> dirs = queryDirs(pathFilter, null, mode, true);
        List<FileRecord> files = queryFiles(pathFilter, null, mode, true);
        Map<String, GroupRules> result = new HashMap<String, GroupRules>();
        if (dirs != null) {
            for (int i = 0; i < dirs.size(); ++i) {
                DirRecord dir = dirs.get(i);
                dir.path = PathUtil.decode(dir.path, "YOUR_PATH_KEY");
                if (!TextUtils.isEmpty(dir.path)) {
                    if (dir.path.startsWith("/")) {
                        // A leading slash makes split put an empty string at index 0, so the group
                        // is taken from index 1; "/Gallery/.thumbnails" goes under the normalized
                        // form of "Gallery".
                        dir.groupName = dir.path.split("/")[1];
                    } else {
                        dir.groupName = dir.path.split("/")[0];
                    }
                    dir.groupName = StringUtil.normalizeName(dir.groupName);
                } else {
                    // Rows whose decoded path is empty are not placed in any group.
                    continue;
                }
                GroupRules scanResult = result.get(dir.groupName);
                if (scanResult == null) {
                    // Each group is created with both lists present, so a group built here can
                    // have an empty dirs or files list but never a null one.
                    scanResult = new GroupRules(new ArrayList<FileRecord>(), new ArrayList<DirRecord>());
                    result.put(dir.groupName, scanResult);
                }
                scanResult.dirs.add(dir);
            }
        }

        if (files != null) {
            for (int i = 0; i < files.size(); ++i) {
                FileRecord file = files.get(i);
                file.path = PathUtil.decode(file.path, "YOUR_PATH_KEY");
                if (!TextUtils.isEmpty(file.path)) {
                    if (file.path.startsWith("/")) {
                        file.groupName = file.path.split("/")[1];
                    } else {
                        file.groupName = file.path.split("/")[0];
                    }
                    file.groupName = StringUtil.normalizeName(file.groupName);
                } else {
                    continue;
                }
                GroupRules scanResult = result.get(file.groupName);
                if (scanResult == null) {
                    scanResult = new GroupRules(new ArrayList<FileRecord>(), new ArrayList<DirRecord>());
                    result.put(file.groupName, scanResult);
                }
                scanResult.files.add(file);
            }
        }

        // pkgGroupNameMap must not be null. Each requested name is mapped to a group name, and a
        // group that matched no rows is added with a null value, so the caller can tell a known
        // group without rules from one it never asked about.
        for (String key : pathNames) {
            key = StringUtil.normalizeName(pkgGroupNameMap.get(key));
            if (key == null) {
                continue;
            }
            GroupRules scanResult = result.get(key);
            if (scanResult == null) {
                result.put(key, null);
            }
        }
        return result;
    }

    /**
     * 查询某个path下面的type为typeId的文件列表。
     *
     * @return 返回数据库查询到的文件列表，没有结果时，返回null
     */
    private List<FileRecord> queryFiles(String pathFilterVal, RowFilter<FileRecord> pathFilter,
                                        int typeId, boolean pathRootNull) {
        // The three queries differ only in the j.h test: typeId 0 keeps file type 0, 1 keeps file
        // type 1 and 2 keeps both. Column e is the encoded path and i the path id; rows are
        // limited to type rows with c = 1 and to groups named in the IN list.
        String sql = "";
        if (typeId == 0) {
            sql = "select j.a a, j.c c, j.[d] d," +
                    "f.[b] e,a.b f,j.h h,f.[a] i " +
                    "from j " +
                    "left join d on d.a = j.[b] " +
                    " left join f on f.[a]=j.[e] " +
                    "left join a on a.[a]=j.[f] " +
                    "left join o on f.[c]=o.[a] " +
                    "where j.h = 0 and a.c = 1 and o.b in ";
        } else if (typeId == 1) {
            sql = "select j.a a, j.c c, j.[d] d," +
                    "f.[b] e,a.b f,j.h h,f.[a] i " +
                    "from j " +
                    "left join d on d.a = j.[b] " +
                    " left join f on f.[a]=j.[e] " +
                    "left join a on a.[a]=j.[f] " +
                    "left join o on f.[c]=o.[a] " +
                    "where j.h = 1 and a.c = 1 and o.b in ";
        } else if (typeId == 2) {
            sql = "select j.a a, j.c c, j.[d] d," +
                    "f.[b] e,a.b f,j.h h,f.[a] i " +
                    "from j " +
                    "left join d on d.a = j.[b] " +
                    " left join f on f.[a]=j.[e] " +
                    "left join a on a.[a]=j.[f] " +
                    "left join o on f.[c]=o.[a] " +
                    "where a.c = 1 and o.b in ";
        }

        // The IN list is appended as built by toSqlInList, after the fixed "o.b in" ending of the
        // query.
        sql += pathFilterVal;

        Cursor cursor = null;
        try {
            ensureOpen();
            cursor = mDb.rawQuery(sql, null);
            // With no row filter, rows return as FileRecord.fromCursor builds them, without the
            // empty-path removal below; mapPathsToGroups skips such rows itself.
            if (pathFilter == null) {
                return FileRecord.fromCursor(cursor, null);
            }
            List<FileRecord> records = null;
            if (!pathRootNull) {
                records = FileRecord.fromCursor(cursor, pathFilter);
            } else {
                records = FileRecord.fromCursor(cursor, null);
            }
            if (records != null && !records.isEmpty()) {
                // 去掉路径为空的记录
                for (int i = records.size() - 1; i >= 0; --i) {
                    FileRecord r = records.get(i);
                    if (TextUtils.isEmpty(r.path)) {
                        records.remove(i);
                    }
                }
            }
            return records;
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Same join layout as queryFiles but on folder rules, with typeId compared to m.g. Binding the
     * device mode into "e.b in (?,1)" lets one rule come back once per matching title language,
     * which filterDirsByMode then resolves.
     */
    private List<DirRecord> queryDirs(String pathFilterVal, String packageFilterVal,
                                      int typeId, boolean pathRootNull) {
        StringBuilder sql = new StringBuilder();
        if (typeId == 0) {
            sql.append("select m.a a,h.[b] b,f.[b] c,a.b e,d.[c] d " +
                   ",e.c h,m.[g]  g,m.[h] f," +
                   "f.[a] i,m.[j] j,e.b k " +
                   " from m " +
                   "left join h on h.a = m.[b] " +
                   " left join f on f.a = m.[c] " +
                   "left join a on m.e = a.a " +
                   "left join d on m.f = d.a " +
                    "left join e on m.i = e.a " +
                    "left join o on f.[c]=o.[a] " +
                    "where m.g = 0 and e.b in (?,1) and a.c = 1 ");
        } else if (typeId == 1) {
            sql.append("select m.a a,h.[b] b,f.[b] c,a.b e,d.[c] d " +
                   ",e.c h,m.[g] g,m.[h] f," +
                   "f.[a] i,m.[j] j,e.b k " +
                   " from m " +
                   "left join h on h.a = m.[b] " +
                   " left join f on f.a = m.[c] " +
                   "left join a on m.e = a.a " +
                   "left join d on m.f = d.a " +
                    "left join e on m.i = e.a " +
                    "left join o on f.[c]=o.[a] " +
                    "where m.g = 1 and e.b in (?,1) and a.c = 1 ");
        } else if (typeId == 2) {
            sql.append("select m.a a,h.[b] b,f.[b] c,a.b e,d.[c] d " +
                   ",e.c h,m.[g] g,m.[h] f," +
                   "f.[a] i,m.[j] j,e.b k " +
                   " from m " +
                   "left join h on h.a = m.[b] " +
                   " left join f on f.a = m.[c] " +
                   "left join a on m.e = a.a " +
                   "left join d on m.f = d.a " +
                    "left join e on m.i = e.a " +
                    "left join o on f.[c]=o.[a] " +
                    "where e.b in (?,1) and a.c = 1 ");
        }

        // Only the package-scoped path adds the h.b clause, and packageFilterVal must then be a
        // built list, not null.
        if (!pathRootNull) {
            sql.append(" and h.b in ");
            sql.append(packageFilterVal);
        }
        sql.append(" and o.b in ");
        sql.append(pathFilterVal);

        Cursor cursor = null;
        try {
            ensureOpen();
            int mode = DeviceUtil.getMode(CleanApplication.getAppContext());
            cursor = mDb.rawQuery(sql.toString(), new String[]{String.valueOf(mode)});
            List<DirRecord> records = DirRecord.fromCursor(cursor);
            // In mode 1 the bound value equals the fixed 1, so every row already carries a
            // language-1 title and no choosing between languages is needed.
            if (mode != 1) {
                records = filterDirsByMode(mode, records);
            }
            if (records != null && !records.isEmpty()) {
                for(int i = records.size() - 1; i >= 0; --i) {
                    DirRecord r1 = records.get(i);
                    if (TextUtils.isEmpty(r1.path)) {
                        records.remove(i);
                    }
                }
            }
            return records;
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Picks, among rows that can repeat an id in several languages, the ones to show. Rows in the
     * device mode need a non-empty title; all other rows go to otherRows. Mode 3 with (7, lang 3,
     * "X"), (7, lang 1, "Y") and (8, lang 1, "Z") gives one mode row against two others, so id 7's
     * language-1 row is dropped and the result is [8 "Z", 7 "X"].
     */
    private List<ItemRow> filterItemsByMode(int mode, List<ItemRow> itemRows) {
        if (itemRows == null) {
            return null;
        }
        List<ItemRow> results = new ArrayList<ItemRow>();
        List<ItemRow> modeRows = new ArrayList<ItemRow>();
        List<ItemRow> otherRows = new ArrayList<ItemRow>();
        // 收集当前mode和非当前mode
        for (ItemRow row: itemRows) {
            if (row.languageId == mode) {
                if (!TextUtils.isEmpty(row.title)) {
                    modeRows.add(row);
                }
            } else {
                otherRows.add(row);
            }
        }
        if (modeRows.size() > 0) {
            // When mode rows are at least as many as the others, only the mode rows are returned,
            // even if some other row has an id with no mode counterpart.
            if (modeRows.size() >= otherRows.size()) {
                results = modeRows;
            } else if (modeRows.size() < otherRows.size()) {
                List<ItemRow> duplicates = new ArrayList<ItemRow>();
                for (ItemRow row1: modeRows) {
                    for (ItemRow row2: otherRows) {
                        if (row1.id == row2.id) {
                            duplicates.add(row2);
                            break;
                        }
                    }
                }
                otherRows.removeAll(duplicates);
                results.addAll(otherRows);
                results.addAll(modeRows);
            }
        } else {
            // No usable mode row, including the case where every mode row had an empty title,
            // falls back to the other rows.
            results = otherRows;
        }
        return results;
    }

    /**
     * Same choice as filterItemsByMode, for folder rules. Mode 2 with (4, lang 2, "A") and (4,
     * lang 1, "B") has one row on each side, so the >= branch returns only [4 "A"]; with (4, lang
     * 2, "") instead, the empty title is dropped and [4 "B"] is returned.
     */
    private List<DirRecord> filterDirsByMode(int mode, List<DirRecord> dirs) {
        if (dirs == null) {
            return null;
        }
        List<DirRecord> results = new ArrayList<DirRecord>();
        List<DirRecord> modeRows = new ArrayList<DirRecord>();
        List<DirRecord> otherRows = new ArrayList<DirRecord>();
        // 收集当前mode和非当前mode
        for (DirRecord row: dirs) {
            if (row.languageId == mode) {
                if (!TextUtils.isEmpty(row.title)) {
                    modeRows.add(row);
                }
            } else {
                otherRows.add(row);
            }
        }
        if (modeRows.size() > 0) {
            if (modeRows.size() >= otherRows.size()) {
                results = modeRows;
            } else if (modeRows.size() < otherRows.size()) {
                List<DirRecord> duplicates = new ArrayList<DirRecord>();
                for (DirRecord row1: modeRows) {
                    for (DirRecord row2: otherRows) {
                        if (row1.id == row2.id) {
                            duplicates.add(row2);
                            break;
                        }
                    }
                }
                otherRows.removeAll(duplicates);
                results.addAll(otherRows);
                results.addAll(modeRows);
            }
        } else {
            results = otherRows;
        }
        return results;
    }

    /**
     * 查询所有路径
     */
    private List<PathRecord> queryRecords() {
        // Reads every column of every row of table k; the result holds encoded paths, and any
        // error yields null.
        Cursor cursor = null;
        try {
            ensureOpen();
            cursor = mDb.query(
                    TABLE_NAMES[10], null, null, null, null, null, null);
            return PathRecord.fromCursor(cursor);
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns null rather than an empty array when k has no rows or cannot be read, and decodes
     * each stored path before returning it.
     */
    public String[] getPathNames() {
        List<PathRecord> records = queryRecords();
        if (records == null) {
            return null;
        }
        int size = records.size();
        if (size < 1) {
            return null;
        }
        String[] paths = new String[records.size()];
        for (int i = 0; i < size; ++i) {
            paths[i] = PathUtil.decode(records.get(i).path, "YOUR_PATH_KEY");
        }
        return paths;
    }

    public List<FileRecord> queryFilesByName(String baseName) {
        Cursor cursor = null;
        try {
            ensureOpen();
            // The name is bound inside "%...%", so a % or _ inside baseName still acts as a LIKE
            // wildcard. This query has no group join and decodes paths without dropping empty
            // ones.
            String sql = "select j.a a,j.c c, j.[d] d,f.[b] e,a.b f,j.h h, f.[a] i " +
                    "from j " +
                    "left join d on d.a = j.[b] " +
                    "left join f on f.[a]=j.[e] " +
                    "left join a on a.[a]=j.[f] " +
                    "where a.c = 1 and j.c like (\"%\" || ? || \"%\");";
            cursor = mDb.rawQuery(sql, new String[]{baseName});
            List<FileRecord> records = FileRecord.fromCursor(cursor, null);
            if (records != null) {
                for (int i = 0;i < records.size(); ++i) {
                    records.get(i).path  = PathUtil.decode(records.get(i).path, "YOUR_PATH_KEY");
                }
            }
            return records;
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * pathNames must not be null, since toSqlInList reads its size; an empty list returns null.
     * The names are matched against package names in h, and typeId selects i.g as in the other
     * queries.
     */
    public List<ItemRow> queryDirectories(List<String> pathNames, int typeId) {
        String pathFilter = toSqlInList(pathNames);
        if (TextUtils.isEmpty(pathFilter)) {
            return null;
        }
        String sql = "";
        if (typeId == 0) {
            sql = "select i.[a] a,e.[c] b,h.[b] c,i.[d] d,i.[e] e," +
                    "a.[b] f,i.[g] g,i.[h] h,i.[i] i,i.[j] j,e.b k " +
                    "from i " +
                    "left join h on h.a = i.c " +
                    "left join a on i.f = a.a " +
                    "left join e on i.b = e.[a] " +
                    "where i.g = 0 and e.b in (?,1) and a.c = 1 and h.[b] in ";
        } else if (typeId == 1) {
            sql = "select i.[a] a,e.[c] b,h.[b] c,i.[d] d,i.[e] e," +
                    "a.[b] f,i.[g] g,i.[h] h,i.[i] i,i.[j] j,e.b k " +
                    "from i " +
                    "left join h on h.a = i.c " +
                    "left join a on i.f = a.a " +
                    "left join e on i.b = e.[a] " +
                    "where i.g = 1 and e.b in (?,1) and a.c = 1 and h.[b] in ";
        } else if (typeId == 2) {
            sql = "select i.[a] a,e.[c] b,h.[b] c,i.[d] d,i.[e] e," +
                    "a.[b] f,i.[g] g,i.[h] h,i.[i] i,i.[j] j,e.b k " +
                    "from i " +
                    "left join h on h.a = i.c " +
                    "left join a on i.f = a.a " +
                    "left join e on i.b = e.[a] " +
                    "where e.b in (?,1) and a.c = 1 and h.[b] in ";
        }
        StringBuilder sb = new StringBuilder(sql).append(pathFilter);
        Cursor cursor = null;
        try {
            ensureOpen();
            int mode = DeviceUtil.getMode(CleanApplication.getAppContext());
            // The mode is bound into "e.b in (?,1)", giving titles in the device mode plus
            // language 1, which filterItemsByMode then chooses between.
            cursor = mDb.rawQuery(sb.toString(), new String[]{String.valueOf(mode)});
            List<ItemRow> records = ItemRow.fromCursor(cursor);
            if (mode != 1) {
                records = filterItemsByMode(mode, records);
            }
            if (records != null && !records.isEmpty()) {
                // 去掉路径为空的记录
                for (int i = records.size() - 1; i >= 0; --i) {
                    ItemRow r = records.get(i);
                    if (TextUtils.isEmpty(r.path)) {
                        records.remove(i);
                    }
                }
            }
            return records;
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * um becomes the typeId on every record and ends up in f.d. An item with an empty id is
     * ignored; every other id is queued for deletion, and only items whose state is 0 are written
     * back, so any other state only removes the item's old rows.
     */
    private void saveItems(List<ScanItem> items, int um, List<String> packageNames) {
        if (items == null || items.isEmpty()) {
            return;
        }
        List<String> pathFilters = new ArrayList<String>();
        List<ScanItem> itemsToSave = new ArrayList<ScanItem>();

        for (int i = 0; i < items.size(); ++i) {
            ScanItem item = items.get(i);
            String path = item.id;
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            pathFilters.add(path);
            if (item.state == 0) {
                itemsToSave.add(item);
            }
        }

        ArrayList<DirRecord> dirs = new ArrayList<DirRecord>();
        ArrayList<FileRecord> files = new ArrayList<FileRecord>();
        // Conversion builds plain objects only, so it runs outside the lock; a non-numeric item id
        // throws from Long.valueOf here and ends the save before anything is deleted.
        if (!itemsToSave.isEmpty()) {
            // 转后数据库的数据结构
            convertRecords(itemsToSave, um, dirs, files);
        }

        // 保存数据到数据库
        synchronized (LOCK) {
            // Old rows are deleted before the new ones are written so that a re-saved item
            // replaces its earlier rules instead of adding to them.
            if (!pathFilters.isEmpty()) {
                deleteByPaths(pathFilters);
            }

            // 保存数据到数据库
            saveDirsAndFiles(dirs, files);

            // 保存path names
            if (packageNames != null) {
                insertPackageNames(packageNames);
            }
        }
    }

    /**
     * The item ids serve as path ids: folder rules go by m.c, file rules by j.e, then the path
     * rows themselves by f.a. The three statements run without a transaction, and an error stops
     * the rest silently.
     */
    private void deleteByPaths(List<String> paths) {
        String sql = "DELETE FROM " + TABLE_NAMES[12] + " WHERE c in " + toSqlInList(paths);
        try {
            ensureOpen();
            mDb.execSQL(sql);
            String sql1 = "DELETE FROM " + TABLE_NAMES[9] + " WHERE e in " + toSqlInList(paths);
            mDb.execSQL(sql1);
            String sql2 = "DELETE FROM " + TABLE_NAMES[5] + " WHERE a in " + toSqlInList(paths);
            mDb.execSQL(sql2);
        } catch (Exception e) {

        }
    }

    /**
     * 保存文件夹以及文件
     */
    private void saveDirsAndFiles(List<DirRecord> dirs, List<FileRecord> files) {
        // Folder rules are written before file rules, each list in its own transaction, so a
        // failure in one list does not undo the other.
        System.currentTimeMillis();
        if (!dirs.isEmpty()) {
            insertDirs(dirs);
        }
        if (!files.isEmpty()) {
            insertFiles(files);
        }
    }

    /**
     * @param items   待转换的列表
     * @param typeId
     * @param dirs    需要保存到数据库的文件夹列表
     * @param files   需要保存到数据库的文件列表
     */
    private void convertRecords(List<ScanItem> items, int typeId,
                                List<DirRecord> dirs, List<FileRecord> files) {
        // Every link of an item yields up to one folder record (when dirType is not -1) and one
        // file record (when fileType is not -1), all sharing the item's numeric id as pathId. The
        // normalized link name becomes the package name, and the item path is normalized here and
        // encoded later.
        for (int i = 0, len1 = items.size(); i < len1; ++i) {
            ScanItem item = items.get(i);
            List<ScanItem.Link> links = item.links;
            if (links == null || links.isEmpty()) {
                continue;
            }
            for (ScanItem.Link link : links) {
                String baseName = StringUtil.normalizeName(link.name);
                // 1.若可以保存成文件夹记录，先存入文件夹
                if (item.dirType != -1) {
                    DirRecord rf = new DirRecord();
                    rf.pathId = Long.valueOf(item.id);
                    rf.typeName = item.dirTypeName;
                    rf.packageName = baseName;
                    rf.dirType = item.dirType;
                    rf.title = item.title;
                    rf.altTitle = item.altTitle;
                    rf.updateTime = item.updateTime;
                    rf.typeId = typeId;
                    rf.path = StringUtil.normalizePath(item.path);
                    rf.languageId = item.languageId;
                    rf.altLanguageId = item.altLanguageId;
                    rf.titleId = item.titleId;
                    dirs.add(rf);
                }

                // 2.可以保存成文件记录，存入文件
                if (item.fileType != -1) {
                    FileRecord fd = new FileRecord();
                    fd.pathId = Long.valueOf(item.id);
                    fd.typeName = item.fileTypeName;
                    fd.packageName = baseName;
                    fd.fileType = item.fileType;
                    fd.pattern = link.pattern;
                    fd.updateTime = item.updateTime;
                    fd.typeId = typeId;
                    fd.path = StringUtil.normalizePath(item.path);
                    // A type flag of 1 is stored as the type row's c, which the read queries
                    // require to be 1.
                    fd.typeFlag = 1;
                    files.add(fd);
                }
            }
        }
    }

    /**
     * All folder rules are written in one transaction. For each rule the package id, path id, type
     * id and title id are found or created first, and the m row is then inserted or updated, keyed
     * by package id and path id.
     */
    private void insertDirs(List<DirRecord> dirs) {
        Cursor cursor = null, pathCursor = null, groupCursor = null;
        try {
            ensureOpen();
            mDb.beginTransaction();
            for (DirRecord dir : dirs) {
                long aid = 0;
                {
                    String sql = "select h.a from " + TABLE_NAMES[7] + " where h.b=?";
                    String[] args = new String[]{dir.packageName};
                    cursor = mDb.rawQuery(sql, args);
                    if (!cursor.moveToFirst()) {
                        ContentValues values = new ContentValues();
                        values.put("b", dir.packageName);
                        aid = mDb.insertWithOnConflict(TABLE_NAMES[7], null,
                                values, SQLiteDatabase.CONFLICT_IGNORE);
                    } else {
                        // The select names only h.a, which SQLite reports as column "a", so the
                        // lookup by name finds it.
                        aid = cursor.getInt(cursor.getColumnIndex("a"));
                    }
                    closeCursor(cursor);
                }

                String packageName = "";
                {
                    // A leading slash leaves an empty first element, so the group comes from index
                    // 1; a path of "/" alone splits into an empty array and leaves the group name
                    // "".
                    String[] paths = dir.path.split("/");
                    if (paths != null && paths.length > 0) {
                        if (paths[0].length() == 0) {
                            packageName = StringUtil.normalizeName(paths[1]);
                        } else {
                            packageName = StringUtil.normalizeName(paths[0]);
                        }
                    }
                }

                // 插入路径
                long aid1 = 0;
                {
                    String sql1 = "select f.a, f.b from " + TABLE_NAMES[5] + " where f.b=?";
                    // f.b holds encoded paths, so the path is encoded before the lookup; from here
                    // on dir.path holds the encoded form.
                    dir.path = PathUtil.encode(dir.path, "YOUR_PATH_KEY");
                    String[] args1 = new String[]{dir.path};
                    pathCursor = mDb.rawQuery(sql1, args1);
                    if (!pathCursor.moveToFirst()) {
                        long aid10 = 0;
                        {
                            String sql10 = "select o.a from " + TABLE_NAMES[14] + " where o.b=?";
                            String[] args10 = new String[]{packageName};
                            groupCursor = mDb.rawQuery(sql10, args10);
                            ContentValues values = new ContentValues();
                            if (!groupCursor.moveToFirst()) {
                                values.put("b", packageName);
                                aid10 = mDb.insertWithOnConflict(TABLE_NAMES[14], null,
                                        values, SQLiteDatabase.CONFLICT_IGNORE);
                            } else {
                                aid10 = groupCursor.getLong(groupCursor.getColumnIndex("a"));
                            }
                            values.clear();
                            // A new path row takes the scan item's id as its key, which is why
                            // deleteByPaths can match these rows by item id.
                            values.put("a", dir.pathId);
                            values.put("b", dir.path);
                            values.put("c", aid10);
                            values.put("d", dir.typeId);
                            values.put("f", dir.updateTime);
                            mDb.insert(TABLE_NAMES[5], null, values);
                            aid1 = dir.pathId;
                            closeCursor(groupCursor);
                        }
                    } else {
                        aid1 = pathCursor.getLong(pathCursor.getColumnIndex("a"));
                    }
                    closeCursor(pathCursor);
                }

                // 再插入类型名
                long aid2 = 0;
                {

                    // Type rows for folders are matched and stored by name and language id, so one
                    // name in two languages makes two rows.
                    String sql01 = "select a.[a] from " + TABLE_NAMES[0] + " where a.b=? and a.c=?";
                    String[] args01 = new String[]{dir.typeName, "" + dir.languageId};
                    cursor = mDb.rawQuery(sql01, args01);
                    if (!cursor.moveToFirst()) {
                        ContentValues values1 = new ContentValues();
                        values1.put("b", dir.typeName);
                        values1.put("c", dir.languageId);
                        aid2 = mDb.insertWithOnConflict(TABLE_NAMES[0],
                                null, values1, SQLiteDatabase.CONFLICT_IGNORE);
                    } else {
                        aid2 = cursor.getLong(cursor.getColumnIndex("a"));
                    }
                    closeCursor(cursor);
                }

                // 插入标题
                long aid3 = 0;
                {
                    String sql3 = "select e.a from " + TABLE_NAMES[4] + " where e.b=? and e.c=?";
                    // Title rows are matched on language and text; a new one is stored under the
                    // rule's titleId.
                    String[] args3 = new String[]{"" + dir.languageId, dir.title};
                    cursor = mDb.rawQuery(sql3, args3);
                    if (!cursor.moveToFirst()) {
                        ContentValues values3 = new ContentValues();
                        values3.put("a", dir.titleId);
                        values3.put("b", dir.languageId);
                        values3.put("c", dir.title);
                        aid3 = mDb.insertWithOnConflict(TABLE_NAMES[4],
                                null, values3, SQLiteDatabase.CONFLICT_IGNORE);
                    } else {
                        aid3 = cursor.getLong(cursor.getColumnIndex("a"));
                    }
                    closeCursor(cursor);
                }

                // 再插入备用标题
                if (!TextUtils.isEmpty(dir.altTitle) && dir.altLanguageId != 1) {
                    String sql31 = "select e.a from " + TABLE_NAMES[4] + " where e.b=? and e.c=?";
                    String[] args31 = new String[]{"" + dir.altLanguageId, dir.altTitle};
                    cursor = mDb.rawQuery(sql31, args31);
                    if (!cursor.moveToFirst()) {
                        ContentValues values31 = new ContentValues();
                        values31.put("a", dir.titleId);
                        values31.put("b", dir.altLanguageId);
                        values31.put("c", dir.altTitle);
                        mDb.insertWithOnConflict(TABLE_NAMES[4],
                                null, values31, SQLiteDatabase.CONFLICT_IGNORE);
                    } else {
                        cursor.getLong(cursor.getColumnIndex("a"));
                    }
                    closeCursor(cursor);
                }

                {
                    String sql2 = "select m.a from " + TABLE_NAMES[12]
                            + " where m.b=? and m.c=? ";
                    String[] args2 = new String[]{"" + aid, "" + aid1};
                    cursor = mDb.rawQuery(sql2, args2);
                    ContentValues values2 = new ContentValues();
                    values2.put("b", aid);
                    values2.put("c", aid1);
                    values2.put("e", aid2);
                    values2.put("g", dir.dirType);
                    values2.put("h", dir.level);
                    values2.put("i", aid3);
                    // An existing rule for the same package and path is overwritten with the newly
                    // resolved type, dir type, level and title, so saving twice leaves one row.
                    if (!cursor.moveToFirst()) {
                        mDb.insert(TABLE_NAMES[12], null, values2);
                    } else {
                        mDb.update(TABLE_NAMES[12], values2, "m.b=? and m.c=?", args2);
                    }
                    closeCursor(cursor);
                }
            }
            // Reached only when every rule succeeded; otherwise endTransaction in the finally
            // block rolls back the whole batch.
            mDb.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            // Closes the cursors left open when an exception interrupted the loop. closeCursor
            // ignores a cursor that is already closed.
            closeCursor(cursor);
            closeCursor(pathCursor);
            closeCursor(groupCursor);
            if (mDb != null) {
                mDb.endTransaction();
            }
        }
    }


    /**
     * All file rules are written in one transaction. The type, group and path rows are resolved as
     * for folders, except that the type row is matched by name and type flag, and then one j row
     * per path id is created or extended.
     */
    private void insertFiles(List<FileRecord> files) {
        Cursor cursor = null, pathCursor = null, groupCursor = null;
        try {
            ensureOpen();
            mDb.beginTransaction();
            // Reused across loop passes; it is cleared before each insert or update, so no values
            // carry over from a previous file.
            ContentValues values2 = new ContentValues();
            for (FileRecord file : files) {
                long aid2 = 0;
                {
                    String sql2 = "select a.[a] from " + TABLE_NAMES[0] + " where a.b=? and a.c=?";
                    String[] args2 = new String[]{file.typeName, "" + file.typeFlag};
                    cursor = mDb.rawQuery(sql2, args2);
                    if (!cursor.moveToFirst()) {
                        ContentValues values21 = new ContentValues();
                        values21.put("b", file.typeName);
                        values21.put("c", file.typeFlag);
                        aid2 = mDb.insertWithOnConflict(TABLE_NAMES[0],
                                null, values21, SQLiteDatabase.CONFLICT_IGNORE);
                    } else {
                        aid2 = cursor.getLong(cursor.getColumnIndex("a"));
                    }
                    closeCursor(cursor);
                }
                // 取包名
                String packageName = "";
                {
                    String[] paths = file.path.split("/");

                    if (paths != null && paths.length > 0) {
                        if (paths[0].length() == 0) {
                            packageName = StringUtil.normalizeName(paths[1]);
                        } else {
                            packageName = StringUtil.normalizeName(paths[0]);
                        }
                    }
                }
                // 插入路径，是一条条插入的
                long aid1 = 0;
                {
                    file.path = PathUtil.encode(file.path, "YOUR_PATH_KEY");
                    String sql1 = "select f.b, f.a from " + TABLE_NAMES[5] + " where f.b=?";
                    String[] args1 = new String[]{file.path};
                    pathCursor = mDb.rawQuery(sql1, args1);
                    if (!pathCursor.moveToFirst()) {
                        long aid10 = 0;
                        {
                            String sql10 = "select o.a from " + TABLE_NAMES[14] + " where o.b=?";
                            String[] args10 = new String[]{packageName};
                            groupCursor = mDb.rawQuery(sql10, args10);
                            ContentValues values = new ContentValues();
                            if (!groupCursor.moveToFirst()) {
                                values.put("b", packageName);
                                aid10 = mDb.insertWithOnConflict(TABLE_NAMES[14], null,
                                        values, SQLiteDatabase.CONFLICT_IGNORE);
                            } else {
                                aid10 = groupCursor.getLong(groupCursor.getColumnIndex("a"));
                            }
                            values.clear();
                            values.put("a", file.pathId);
                            values.put("b", file.path);
                            values.put("c", aid10);
                            values.put("d", file.typeId);
                            values.put("f", file.updateTime);
                            mDb.insert(TABLE_NAMES[5], null, values);
                            aid1 = file.pathId;
                            closeCursor(groupCursor);
                        }
                    } else {
                        aid1 = pathCursor.getLong(pathCursor.getColumnIndex("a"));
                    }
                    closeCursor(pathCursor);
                }

                // 插入包名
                {
                    String sql3 = "select j.c from " + TABLE_NAMES[9] + " where j.e=?";
                    String[] args3 = new String[]{"" + aid1};
                    cursor = mDb.rawQuery(sql3, args3);
                    // The first rule for a path id stores package, pattern, type and file type.
                    // Later rules for that path only add their package name, so "pkgA" followed by
                    // "pkgB" becomes "pkgA+pkgB", and a later rule's pattern and type are not
                    // stored.
                    if (!cursor.moveToFirst()) {
                        values2.clear();
                        values2.put("c", file.packageName);
                        values2.put("d", file.pattern);
                        values2.put("e", aid1);
                        values2.put("f", aid2);
                        values2.put("h", file.fileType);
                        mDb.insert(TABLE_NAMES[9], null, values2);
                    } else {
                        String currName = cursor.getString(cursor.getColumnIndex("c"));
                        if (!TextUtils.isEmpty(currName)) {
                            // "[+]" is a regex for a literal plus sign; a package already in the
                            // list is not appended again.
                            if (!Arrays.asList(currName.split("[+]")).contains(file.packageName)) {
                                values2.clear();
                                currName += "+" + file.packageName;
                                values2.put("c", currName);
                                mDb.update(TABLE_NAMES[9], values2, "j.e=?", args3);
                            }
                        }
                    }
                    closeCursor(cursor);
                }
            }
            mDb.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            closeCursor(cursor);
            closeCursor(pathCursor);
            closeCursor(groupCursor);
            if (mDb != null) {
                mDb.endTransaction();
            }
        }
    }

    /**
     * Accepts null and cursors that are already closed, which lets the finally blocks call it on
     * every cursor variable without checks.
     */
    public void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Adds each package name to table n unless a row with that name exists, all in one
     * transaction; any error rolls back the whole list.
     */
    private void insertPackageNames(List<String> packageNames) {
        Cursor cursor = null;
        try {
            ensureOpen();
            mDb.beginTransaction();
            ContentValues values = new ContentValues();
            for (String name : packageNames) {
               cursor = mDb.query(TABLE_NAMES[13], null, "b=?", new String[]{name}, null, null, null);
                if (cursor == null || cursor.getCount() == 0) {
                    values.clear();
                    values.put("b", name);
                    mDb.insert(TABLE_NAMES[13], null, values);
                }
                closeCursor(cursor);
            }
            mDb.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            closeCursor(cursor);
            if (mDb != null) {
                mDb.endTransaction();
            }
        }
    }


    /**
     * Each entry's path field carries a package name from table n. Empty names are skipped, an
     * empty table gives an empty list, and only an error gives null.
     */
    public List<CacheEntry> getPackageNames() {
        Cursor cursor = null;
        try {
            ensureOpen();
            cursor = mDb.query(TABLE_NAMES[13], new String[]{"b"}, null, null, null, null, null);
            if (cursor == null) {
                return null;
            }

            List<CacheEntry> cacheEntries = new ArrayList<CacheEntry>();
            int index = cursor.getColumnIndex("b");
            while (cursor.moveToNext()) {
                CacheEntry entry = new CacheEntry();
                entry.path = cursor.getString(index);
                if (TextUtils.isEmpty(entry.path)) {
                    continue;
                }
                cacheEntries.add(entry);
            }
            return cacheEntries;
        } catch (Exception e) {

        } finally {
            closeCursor(cursor);
        }
        return null;
    }

    /**
     * Wraps each decoded k path in an entry; returns null when getPathNames does, never an empty
     * list.
     */
    public List<CacheEntry> getPathEntries() {
        String[] paths = getPathNames();
        List<CacheEntry> entries = null;
        if (paths != null) {
            entries = new ArrayList<CacheEntry>();
            for (String path : paths) {
                CacheEntry entry = new CacheEntry();
                entry.path = path;
                entries.add(entry);
            }
        }
        return entries;
    }

    /**
     * Drops every stored package name by rebuilding table n with the same columns that onCreate
     * gives it; errors are ignored.
     */
    public void recreateTable() {
        try {
            ensureOpen();
            mDb.execSQL("DROP TABLE IF EXISTS n");
            mDb.execSQL("create table n  (" +
                    "a INTEGER   PRIMARY KEY AUTOINCREMENT," +
                    "b text null )");
        } catch (Exception e) {

        }
    }

    /**
     * Pages through f rows with d = 1 in ascending id order, 10 at a time, resuming after the id
     * kept in Prefs. A full page stores its last id. A shorter page, or an empty one (null), resets
     * the cursor to 0, so the next call starts again from the beginning. For example, 23 rows come
     * back as 10, 10, 3, then 10 again.
     */
    public List<CacheEntry> getNextBatch() {
        Cursor cursor = null;
        try {
            ensureOpen();
            // d = 1 selects path rows written by saves from analysis types 10 and 12; the resume
            // id comes from Prefs and "10" is the LIMIT.
            cursor = mDb.query(TABLE_NAMES[5],
                    new String[]{"a", "f"}, "d=? and a>?", new String[]{"1", String.valueOf(Prefs.getLastBatchId())}, null, null,
                    "a ASC", "10");
            if (cursor == null)
                return null;

            List<CacheEntry> records = new ArrayList<CacheEntry>();
            while (cursor.moveToNext()) {
                CacheEntry record = new CacheEntry();
                record.id = cursor.getLong(cursor.getColumnIndex("a"));
                record.updateTime = cursor.getLong(cursor.getColumnIndex("f"));
                records.add(record);
            }
            if (records.size() > 0) {
                if (records.size() < 10) {
                    Prefs.setLastBatchId(0L);
                } else {
                    Prefs.setLastBatchId(records.get(records.size() - 1).id);
                }
            } else {
                Prefs.setLastBatchId(0L);
                return null;
            }
            return records;

        } catch (Exception e) {
        } finally {
            closeCursor(cursor);
        }
        return null;

    }

    /**
     * Falls back to 10, the version passed to the constructor, when the database cannot be opened.
     */
    public int getDbVersion() {
        try {
            ensureOpen();
            return mDb.getVersion();
        } catch (Exception e) {
        }
        return 10;
    }

    /**
     * Takes the newest f value among d = 0 path rows. With no such rows max gives NULL, which
     * getLong reads as 0, and the floor below raises it to the constant, so the result never falls
     * below that value.
     */
    public long getLastScanTime() {
        long lastScanTime = 1446307200001L;
        Cursor cursor = null;
        try {
            ensureOpen();
            cursor = mDb.rawQuery("SELECT max(f.f) f FROM f WHERE f.d=0", null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    lastScanTime = cursor.getLong(cursor.getColumnIndex("f"));
                }
                cursor.close();
            }
        } catch (Exception e) {
            // Nothing to do
        } finally {
            closeCursor(cursor);
        }
        if (lastScanTime <= 1446307200001L) {
            lastScanTime = 1446307200001L;
        }
        return lastScanTime;
    }

    /**
     * Type 10 saves with typeId 1 and type 11 with typeId 0, neither storing package names; type
     * 12 goes through removeCoveredPaths. Any other type does nothing.
     */
    public void handleScanResult(List<String> paths, List<ScanItem> items, int analysisType) {
        switch (analysisType) {
            case 10:
                saveItems(items, 1, null);
                break;
            case 11:
                saveItems(items, 0, null);
                break;
            case 12:
                removeCoveredPaths(paths, items);
                break;
        }
    }

    /**
     * 去掉被扫描结果覆盖的路径，剩下的路径和扫描结果一起保存
     * @param paths
     * @param items
     */
    private void removeCoveredPaths(List<String> paths, List<ScanItem> items) {
        // With null paths, or with no items, nothing at all is saved, not even the paths. Each
        // path that is a string prefix of some item's path is removed, so ["/Gallery", "/Music"]
        // with an item at "/Gallery/.thumbnails" leaves ["/Music"], which is saved to n together
        // with the items.
        if (paths == null) {
            return;
        }
        List<String> remainedPaths = new ArrayList<String>(paths);
        System.currentTimeMillis();
        if (items != null && !items.isEmpty()) {
            // 通过startsWith判断
            for (ScanItem item : items) {
                if (TextUtils.isEmpty(item.path)) {
                    continue;
                }
                for (String path : paths) {
                    // A plain prefix test, so "/Gal" also counts as covered by
                    // "/Gallery/.thumbnails"; a path listed twice is removed on each matching
                    // pass.
                    if (item.path.startsWith(path)) {
                        remainedPaths.remove(path);
                    }
                }
            }
            saveItems(items, 1, remainedPaths);
        }
    }

    public static String[] getIgnoredPaths() {
        return IGNORED_PATHS;
    }

}
