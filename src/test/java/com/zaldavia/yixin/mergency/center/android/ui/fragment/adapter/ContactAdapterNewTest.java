/*
 * Checks the adapter's letter-to-row lookup. One list has three A names before a B and a Z; a
 * second list has one name per letter. On each list, the test asks for a letter and compares the
 * row it gets.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.adapter;

import static org.junit.Assert.assertEquals;

import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.ContactBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The side index of the contact lists (my friends, add friends, blacklist) jumps to a letter's first row. */
@RunWith(RobolectricTestRunner.class)
public class ContactAdapterNewTest {

    @Test
    public void aLetterLeadsToTheFirstRowOfItsGroup() {
        // Built on the application context, with null as the second argument.
        ContactAdapterNew adapter = new ContactAdapterNew(RuntimeEnvironment.getApplication(), null);
        adapter.setContacts(contacts("艾草", "阿明", "安娜", "白云", "张三"));
        // getSectionForPosition takes a letter here and returns a row: Z gives 4, the last of five
        // rows, and B gives 3.
        assertEquals(4, adapter.getSectionForPosition('Z'));
        assertEquals(3, adapter.getSectionForPosition('B'));
        assertEquals(0, adapter.getSectionForPosition('A')); // the group reaches row 0
        adapter.setContacts(contacts("阿明", "白云", "张三"));
        // The Z lookup comes first, so the check below also shows that an earlier lookup on the
        // new list does not change the answer for A.
        adapter.getSectionForPosition('Z');
        assertEquals(0, adapter.getSectionForPosition('A')); // found at row 0
    }

    private static List<ContactBean> contacts(String... names) {
        List<ContactBean> contacts = new ArrayList<ContactBean>();
        for (String name : names) {
            ContactBean contact = new ContactBean();
            contact.setName(name);
            contacts.add(contact);
        }
        return contacts;
    }
}
