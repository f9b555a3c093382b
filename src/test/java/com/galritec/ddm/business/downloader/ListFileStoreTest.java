/*
 * Checks that ListFileStore.filterNew returns only entries not in the list saved before.
 */
package com.galritec.ddm.business.downloader;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class ListFileStoreTest {

	@Test
	public void keepsOnlyEntriesNotSavedBefore() throws Exception {
		// the list's hidden file name is empty, so the list is stored at the directory's own path
		new File("list-store").delete();
		ListFileStore store = new ListFileStore(1, "list-store");
		Vector<KeyValue> first = new Vector<KeyValue>(Arrays.asList(new KeyValue("a", "A"), new KeyValue("b", "B")));
		// Nothing is saved yet, so both entries are new.
		assertEquals(first, store.filterNew(first));
		store.save(first);

		// An entry named B with the value B of the saved b is not counted as new, so only c
		// remains.
		Vector fresh = store.filterNew(new Vector<KeyValue>(Arrays.asList(new KeyValue("B", "B"), new KeyValue("c", "C"))));
		assertEquals(1, fresh.size());
		assertEquals("c", ((KeyValue) fresh.get(0)).getName());
	}
}
