/*
 * Serializes a whole list of records under one preference key with Constants.GSON_SDF. Reads parse
 * the full array again, and writes replace it. The synchronized methods keep saveAll's
 * read-modify-write from interleaving with other calls on the same store.
 */
package cn.obrotec.sa.service;

import cn.obrotec.sa.Constants;
import cn.obrotec.sa.dao.Entity;
import cn.obrotec.sa.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Records of one kind kept on the device as a JSON array in the preferences. Every read gives new
 * objects; a record without an id gets the next free one when it is saved.
 */
public class LocalStore<T extends Entity> {
    private final String key;
    private final Class<T[]> arrayType;

    public LocalStore(String key, Class<T[]> arrayType) {
        this.key = key;
        this.arrayType = arrayType;
    }

    public synchronized List<T> all() {
        String json = PreferencesUtil.getString(key);
        // A key never written reads as an empty, modifiable list.
        return json == null ? new ArrayList<T>() : new ArrayList<>(Arrays.asList(Constants.GSON_SDF.fromJson(json, arrayType)));
    }

    /**
     * Replaces the whole array and assigns no ids.
     */
    public synchronized void write(List<T> records) {
        PreferencesUtil.putString(key, Constants.GSON_SDF.toJson(records));
    }

    /** Adds the records or replaces those of the same id, giving ids to the same objects. */
    public synchronized void saveAll(List<T> records) {
        List<T> all = all();
        // Starts one past the highest stored id: ids 3 and 7 give 8, so two new records get 8 and
        // 9; an empty store starts at 1.
        long nextId = 1;
        for (T t : all) {
            nextId = Math.max(nextId, t.getId() + 1);
        }
        for (T record : records) {
            if (record.getId() == null) {
                record.setId(nextId++);
            } else {
                for (int i = 0; i < all.size(); i++) {
                    if (record.getId().equals(all.get(i).getId())) {
                        all.remove(i);
                        break;
                    }
                }
            }
            all.add(record);
        }
        write(all);
    }
}
