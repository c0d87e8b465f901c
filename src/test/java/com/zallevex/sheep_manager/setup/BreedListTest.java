/*
 * Runs the shared setup-list tests against the breed list. Breeds are stored through BreedAdapter
 * under a generated id, a dependent is a sheep whose breed carries that id, and the check for
 * dependents counts sheep by breed.
 */
package com.zallevex.sheep_manager.setup;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.db.adapter.BreedAdapter;
import com.zallevex.sheep_manager.db.adapter.DatabaseAdapter;
import com.zallevex.sheep_manager.db.adapter.SheepAdapter;
import com.zallevex.sheep_manager.ui.setup.breeds.BreedListActivity;

import app.model.Animal;
import app.model.BaseEntity;
import app.model.Breed;
import app.sheep.model.SyncStatus;

public class BreedListTest extends SetupListTest<BreedListActivity> {
    @Override
    Class<BreedListActivity> screen() {
        return BreedListActivity.class;
    }

    @Override
    DatabaseAdapter<?> adapter() {
        return BreedAdapter.getInstance();
    }

    @Override
    String insert(String name) {
        Breed breed = new Breed(name);
        breed.setId(BaseEntity.generateId());
        BreedAdapter.getInstance().addRecord(breed, DatabaseAdapter.UpdateMethod.insert);
        return breed.getId();
    }

    @Override
    int nameId() {
        return R.id.primary_text;
    }

    @Override
    void insertDependent(String uid, SyncStatus status) {
        Animal sheep = Records.sheep("B1");
        // Only this Breed's id matters: it is what links the sheep to the breed under test.
        Breed breed = new Breed("x");
        breed.setId(uid);
        sheep.setBreed(breed);
        SheepAdapter.getInstance().addRecord(sheep, DatabaseAdapter.UpdateMethod.insert);
    }

    @Override
    boolean hasDependents(String uid) {
        // Any count above zero means at least one sheep still points at the breed.
        return SheepAdapter.getInstance().getCountByBreed(uid) > 0;
    }
}
