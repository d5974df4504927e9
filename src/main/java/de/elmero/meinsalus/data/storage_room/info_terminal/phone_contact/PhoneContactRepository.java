/*
 * Works on the contacts table through the PhoneContactDao of the SalusRoomDatabase from
 * getInstance. getAll passes the DAO's LiveData straight through. insert wraps the entities in a
 * DataTypeRunnable that the inherited runAsync executes. deleteAll calls the DAO on the caller's
 * own thread.
 */
package de.elmero.meinsalus.data.storage_room.info_terminal.phone_contact;

import android.content.Context;

import androidx.lifecycle.LiveData;

import de.elmero.meinsalus.data.storage_room.db.Repository;
import de.elmero.meinsalus.data.storage_room.db.SalusRoomDatabase;

import java.util.List;

public class PhoneContactRepository extends Repository {


    public PhoneContactRepository(Context context) {
        super(context);
    }


    public LiveData<List<PhoneContact>> getAll() {
        PhoneContactDao dao = SalusRoomDatabase.getInstance(getContext()).phoneContactDao();
        return dao.getAll();
    }


    public void insert(PhoneContact... me) {
        runAsync(new DataTypeRunnable<PhoneContact>(me) {
            @Override
            public void run() {
                PhoneContactDao dao = SalusRoomDatabase.getInstance(PhoneContactRepository.this.getContext()).phoneContactDao();
                dao.insert(getData());
            }
        });
    }


    public void deleteAll() {
        PhoneContactDao dao = SalusRoomDatabase.getInstance(getContext()).phoneContactDao();
        dao.deleteAll();
    }
}
