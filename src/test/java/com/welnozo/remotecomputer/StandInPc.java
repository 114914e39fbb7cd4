/*
 * Reads the PC's settings from environment variables and what it received from the log file named
 * by PC_LOG, reread whole on each check. seen counts the log lines already matched, so both checks
 * look only past it, and groups of texts must be expected in the order the app sends them.
 */
package com.welnozo.remotecomputer;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The stand-in PC of the test LAN that src/test/lan/bin/java makes: its settings, and the texts it
 * has received, which it prints one a line.
 */
final class StandInPc {
	static final String PASSWORD = System.getenv("PC_PASSWORD");
	static final String ADDRESS = System.getenv("PC_ADDRESS");
	static final int TAP_SPEED = Integer.parseInt(System.getenv("PC_TAP_SPEED"));

	/**
	 * Starting at the log's length when the object is made skips texts from earlier tests.
	 */
	private int seen = received().size();

	private static List<String> received() {
		try {
			return Files.readAllLines(Paths.get(System.getenv("PC_LOG")));
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Waits up to 5 s for the next texts that the PC receives, and checks that they are these, in
	 * any order: the app sends each from a thread of its own.
	 */
	void expect(String... texts) throws InterruptedException {
		List<String> got = received();
		// Polls every 10 ms up to 500 times, about 5 s, until enough new lines exist; if fewer
		// come, the shorter list fails the compare.
		for (int i = 0; i < 500 && got.size() < seen + texts.length; i++) {
			Thread.sleep(10);
			got = received();
		}
		int end = Math.min(got.size(), seen + texts.length);
		List<String> expected = new ArrayList<String>(Arrays.asList(texts));
		List<String> actual = new ArrayList<String>(got.subList(seen, end));
		Collections.sort(expected);
		Collections.sort(actual);
		assertEquals(expected, actual);
		// seen moves past the matched lines, so the next expect starts after them.
		seen = end;
	}

	/** Checks that the PC receives nothing more within 300 ms. */
	void expectNothingMore() throws InterruptedException {
		Thread.sleep(300);
		List<String> got = received();
		assertEquals(Arrays.asList(), got.subList(seen, got.size()));
	}
}
