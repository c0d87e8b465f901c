/*
 * Runs the shared setup-list tests against groups. Groups are stored through GroupAdapter under a
 * generated id, a dependent is a sheep assigned to that group id, and the check for dependents
 * counts sheep by group.
 */
package com.zallevex.sheep_manager.setup;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.db.adapter.GroupAdapter;
import com.zallevex.sheep_manager.db.adapter.DatabaseAdapter;
import com.zallevex.sheep_manager.db.adapter.SheepAdapter;
import com.zallevex.sheep_manager.ui.setup.groups.GroupListActivity;

import app.model.Animal;
import app.model.BaseEntity;
import app.model.Group;
import app.sheep.model.SyncStatus;

public class GroupListTest extends SetupListTest<GroupListActivity> {
    @Override
    Class<GroupListActivity> screen() {
        return GroupListActivity.class;
    }

    @Override
    DatabaseAdapter<?> adapter() {
        return GroupAdapter.getInstance();
    }

    @Override
    String insert(String name) {
        Group group = new Group(name);
        group.setId(BaseEntity.generateId());
        GroupAdapter.getInstance().addRecord(group, DatabaseAdapter.UpdateMethod.insert);
        return group.getId();
    }

    @Override
    int nameId() {
        return R.id.primary_text;
    }

    @Override
    void insertDependent(String uid, SyncStatus status) {
        Animal sheep = Records.sheep("G1");
        // Only this Group's id matters: it is what links the sheep to the group under test.
        Group group = new Group("x");
        group.setId(uid);
        sheep.setGroup(group);
        SheepAdapter.getInstance().addRecord(sheep, DatabaseAdapter.UpdateMethod.insert);
    }

    @Override
    boolean hasDependents(String uid) {
        // Any count above zero means at least one sheep still belongs to the group.
        return SheepAdapter.getInstance().getCountByGroup(uid) > 0;
    }
}
