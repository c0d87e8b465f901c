package com.zallevex.sheep_manager.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.database.Cursor;

import com.zallevex.sheep_manager.db.adapter.DatabaseAdapter;
import com.zallevex.sheep_manager.db.adapter.SheepAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.Animal;

@RunWith(RobolectricTestRunner.class)
public class SheepDataTest {

    @Test
    public void createsAndReadsSheep() {
        Animal a = new Animal();
        a.setNickname("T1");
        a.setCoat("2024-01-01");
        a.setSex("FEMALE");
        a.setColor("BORN");
        a.setOwner("active");
        a.setPassport("2024-01-01");
        a.setFood("ewe");
        a.setHeight(41.5f);
        SheepAdapter.getInstance().addRecord(a, DatabaseAdapter.UpdateMethod.insert);
        Cursor c = SheepAdapter.getInstance().getSheepByTag("t1");
        assertNotNull(c);
        Animal read = SheepAdapter.getInstance().buildModelInstance(c);
        assertEquals("ewe", read.getStage());
        assertEquals(41.5f, read.getHeight(), 0.001);
    }
}
