/*
 * Room database holding the app's local caches, with one abstract DAO accessor per cached entity.
 * getInstance lazily builds a single shared instance under a lock and returns it on every later
 * call.
 */
package com.welsalor.cpchatpro.java.room;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The version must be raised whenever an entity's schema changes. With exportSchema true, Room
 * writes the schema as JSON if a schema location is configured.
 */
@Database(entities = {ContactsCache.class, GroupMemberCache.class, MsgFlagUnreadCache.class, DelFriReqCache.class, VoiceCallUnreadCache.class, VideoCallUnreadCache.class, FabuPicLocalCache.class, FreeUserIdCache.class, FreeGroupIdCache.class, FreeMsgNumCache.class}, version = 14, exportSchema = true)
public abstract class AppDataBase extends RoomDatabase {

    //抽象方法返回实体类Dao 可返回多个Dao类
    public abstract ContactsCacheDao contactsCacheDao();


    public abstract GroupMemberCacheDao groupMemberCacheDao();

    public abstract MsgFlagUnreadCacheDao msgFlagUnreadCache();

    public abstract DelFriReqCacheDao delFriReqCacheDao();

    public abstract VoiceCallUnreadCacheDao voiceCallUnreadCacheDao();

    public abstract VideoCallUnreadCacheDao videoCallUnreadCacheDao();

    public abstract FabuPicLocalCacheDao fabuPicLocalCacheDao();

    public abstract FreeUserIdCacheDao freeUserIdCacheDao();

    public abstract FreeGroupIdCacheDao freeGroupIdCacheDao();

    public abstract FreeMsgNumCacheDao freeMsgNumCacheDao();

    private static AppDataBase INSTANCE;
    private static final Object sLock = new Object();

    public static AppDataBase getInstance(Context context) {
        // Every call takes the lock, so only one thread can create INSTANCE.
        synchronized (sLock) {
            if (INSTANCE == null) {
                // The application context keeps no Activity alive. If the stored version differs
                // and no migration exists, fallbackToDestructiveMigration drops and recreates the
                // tables, losing cached rows. allowMainThreadQueries lets DAO calls run on the UI
                // thread without Room throwing.
                INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppDataBase.class, "roomDataBase.db").
                        fallbackToDestructiveMigration()
                        .allowMainThreadQueries().
                                build();
            }
            return INSTANCE;
        }
    }

}
