package com.engine.platformsystemaos;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Reads the lines the engine stand-in appends to the file named by ENGINE_LOG. */
public final class EngineLog
{
	private EngineLog() {}

	/** Where the log ends now: pass it to since() to read only what comes after. */
	public static long mark()
	{
		try (RandomAccessFile file = open()) {
			return file == null ? 0 : file.length();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static List<String> since(long mark)
	{
		try (RandomAccessFile file = open()) {
			if (file == null || file.length() <= mark) {
				return new ArrayList<>();
			}
			byte[] data = new byte[(int)(file.length() - mark)];
			file.seek(mark);
			file.readFully(data);
			return new ArrayList<>(Arrays.asList(new String(data, StandardCharsets.UTF_8).split("\n")));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** The SendEvent lines since mark, as their JSON text. */
	public static List<String> events(long mark)
	{
		List<String> events = new ArrayList<>();
		for (String line : since(mark)) {
			if (line.startsWith("SendEvent ")) {
				events.add(line.substring("SendEvent ".length()));
			}
		}
		return events;
	}

	private static RandomAccessFile open() throws IOException
	{
		java.io.File file = new java.io.File(System.getenv("ENGINE_LOG"));
		return file.exists() ? new RandomAccessFile(file, "r") : null;
	}
}
