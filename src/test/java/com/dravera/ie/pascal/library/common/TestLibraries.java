/*
 * Holds the XML text of a VDMA library, a VDMA language file and a DeviceLibrary-format library,
 * along with helpers that write them into a test folder. bindHost must run before writeWithCrc,
 * because the CRC is computed by the service that bindHost binds on CrcServiceConsumer. bindHost
 * also registers the platform URL handler.
 */
package com.dravera.ie.pascal.library.common;

import com.dravera.ie.pascal.library.common.vdma.crc.VdmaCrcGenerator;
import com.dravera.ie.stubs.PlatformURLHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Library files for the tests, and the host's part: the bound CRC service and the platform URLs.
 */
public class TestLibraries {

	/**
	 * Crc32 starts at the default value; tests either swap it with replace or let writeWithCrc
	 * compute it. The Manufacturer's Information key "about" points at the German text, which
	 * import reports as the information. The trailing asterisk in DBFileName is not part of the
	 * imported name.
	 */
	public static final String VDMA_LIBRARY = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<VDMA66413 Version=\"2012-07\" Crc32=\"0x00000000\">\n"
			+ "\t<Manufacturer Version=\"1.2.0\">\n"
			+ "\t\t<Name>Acme</Name>\n"
			+ "\t\t<DBFileName>Acme Relays*</DBFileName>\n"
			+ "\t\t<IconFileName>acme.png</IconFileName>\n"
			+ "\t\t<URL>http://www.acme.example</URL>\n"
			+ "\t\t<Information Key=\"about\" />\n"
			+ "\t</Manufacturer>\n"
			+ "\t<Devices><Device Id=\"1\" /></Devices>\n"
			+ "\t<Languages>\n"
			+ "\t\t<Language Key=\"de\"><Informations>\n"
			+ "\t\t\t<Information Key=\"about\"><Text LanguageKey=\"en\">Relays</Text><Text LanguageKey=\"de\">Relais</Text></Information>\n"
			+ "\t\t\t<Information Key=\"other\"><Text LanguageKey=\"de\">Andere</Text></Information>\n"
			+ "\t\t</Informations></Language>\n"
			+ "\t</Languages>\n"
			+ "</VDMA66413>\n";

	/**
	 * Two Language elements, both at version 2 and with no Devices; import reads their keys as the
	 * language list.
	 */
	public static final String LANGUAGE_FILE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<VDMA66413 Version=\"2012-07\" Crc32=\"0x00000000\">\n"
			+ "\t<Manufacturer Version=\"1.2.0\"><Name>Acme</Name><DBFileName>Acme Relays</DBFileName></Manufacturer>\n"
			+ "\t<Languages><Language Key=\"fr\" Version=\"2\" /><Language Key=\"it\" Version=\"2\" /></Languages>\n"
			+ "</VDMA66413>\n";

	/**
	 * Uses lower-case crc32 and isEditable attributes, unlike the VDMA text. The empty Devices
	 * element is what the schema test removes to cause a missing-tag error.
	 */
	public static final String PASCAL_LIBRARY = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<DeviceLibrary crc32=\"0x00000000\" isEditable=\"true\">\n"
			+ "\t<Manufacturer dBFileName=\"Acme Valves\" version=\"2.0.1\"><Name>Acme</Name><Information Key=\"about\" /></Manufacturer>\n"
			+ "\t<Devices />\n"
			+ "\t<Languages><Language Key=\"de\"><Informations>\n"
			+ "\t\t<Information Key=\"about\"><Text LanguageKey=\"de\">Ventile</Text></Information>\n"
			+ "\t</Informations></Language></Languages>\n"
			+ "</DeviceLibrary>\n";

	/** Does what the host does: binds the CRC service and opens platform URLs. */
	public static void bindHost() {
		// getCrcService is static, so this binding holds for every later CrcServiceConsumer caller
		// in the run.
		new CrcServiceConsumer().bindCrcService(VdmaCrcGenerator.getCRCProcess());
		PlatformURLHandler.register();
	}

	public static File write(Path dir, String name, String content) throws IOException {
		// Files.writeString creates or truncates the file, so writing the same name twice replaces
		// the content.
		return Files.writeString(dir.resolve(name), content, StandardCharsets.UTF_8).toFile();
	}

	/** Writes the file and sets its CRC through the bound service. */
	public static File writeWithCrc(Path dir, String name, String content) throws Exception {
		File file = write(dir, name, content);
		// Rewrites the file with the CRC computed by the bound service; on a root without Crc32
		// this throws CrcException, as ValidationAndCrcTest shows.
		LibraryCommonUtil.writeCRCValueToVDMAFile(file);
		return file;
	}
}
