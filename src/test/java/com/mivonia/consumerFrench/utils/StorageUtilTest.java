package com.mivonia.consumerFrench.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mivonia.consumerFrench.model.Favorite1Items;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The contracts the screens rely on: unset values read as "", an empty changeable list or an
 * empty object; a stored list is kept as it was when saved; storing a null object clears it.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageUtilTest {

    @Test
    public void keepsTheCallersContracts() {
        StorageUtil store = StorageUtil.getInstance(RuntimeEnvironment.getApplication());

        assertEquals("", store.getString("Home"));

        List<String> unset = store.getListString("resourceTopicName_fav");
        assertTrue(unset.isEmpty());
        unset.add("Anémie");

        List<String> names = new ArrayList<>(Arrays.asList("Asthme", "Anémie"));
        store.putListString("medicalTopicName_fav", names);
        names.clear();
        assertEquals(Arrays.asList("Asthme", "Anémie"), store.getListString("medicalTopicName_fav"));

        Favorite1Items favorite = new Favorite1Items();
        favorite.setName("Asthme");
        store.putObject("Favorite1", favorite);
        assertEquals("Asthme", ((Favorite1Items) store.getObject("Favorite1", Favorite1Items.class)).getName());
        store.putObject("Favorite1", null);
        assertNull(((Favorite1Items) store.getObject("Favorite1", Favorite1Items.class)).getName());
    }
}
