/*
 * Extends the EMF XML resource so that a save also stamps a checksum into the written file. doSave
 * first writes through the superclass, then saveCheckSum computes a checksum of the file on disk
 * with CheckSumUtil, parses it into a DOM, sets the root's crc32 attribute and writes the result
 * back to the same path. The file to stamp is the OPTION_COPY save option when given, otherwise
 * the resource URI's file path.
 */
package com.dravera.ie.pascal.library.common.util;

import com.dravera.ie.pascal.common.util.CheckSumUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.xmi.impl.XMLResourceImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ResourceImpl extends XMLResourceImpl {

	public static final String OPTION_COPY = "COPY";
	public static final String UTF_8_ENCODING = "UTF-8";
	// attribute of the root element that holds the crc32 value.

	public static final String CRC_TAG = "crc32";
	private DocumentBuilder _parser;
	private Document _libraryFile;

	public ResourceImpl() {
		super();
		setEncoding(UTF_8_ENCODING);
	}

	public ResourceImpl(URI uri) {
		super(uri);
	}

	@Override
	public void doLoad(InputStream inputStream, Map options) throws IOException {
		if (isValidToLoad()) {
			super.doLoad(inputStream, options);
		} else {
			throw new IOException();
		}
	}

	@Override
	public void doSave(OutputStream outputStream, Map options) throws IOException {
		// first do save to the actual path.
		super.doSave(outputStream, options);

		// then save crc32

		if (options != null) {
			// The copy path only picks which file gets stamped; the stream was already written by
			// super.doSave.
			String dest_path = (String) options.get(OPTION_COPY);
			if (dest_path != null) {
				saveCheckSum(dest_path);
				return;
			}
		}
		// For a non-file URI toFileString yields null, and the resulting exception is caught
		// inside saveCheckSum.
		saveCheckSum(getURI().toFileString());
	}

	private void saveCheckSum(String dest_path) {
		try {
			File file = new File(dest_path);
			// Taken before the attribute changes, so the value covers the file as saved, with its
			// previous crc32 text.
			Long checksum = new CheckSumUtil().inputCheckSum(file.getPath());

			_parser = null;
			_libraryFile = null;

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			_parser = factory.newDocumentBuilder();

			// A missing file is skipped without error.
			if (file.exists()) {
				_libraryFile = _parser.parse(file);
				Element root = _libraryFile.getDocumentElement();

				// The attribute is only updated, never added, and the name match is
				// case-sensitive, so a root with Crc32 stays untouched.
				if (root.hasAttribute(CRC_TAG)) {
					root.setAttribute(CRC_TAG, checksum.toString());
					// now save it.
					TransformerFactory transformerFactory = TransformerFactory.newInstance();
					Transformer transformer = transformerFactory.newTransformer();
					DOMSource source = new DOMSource(root);
					StreamResult result = new StreamResult(new File(dest_path));
					transformer.transform(source, result);
				}

			}
		} catch (Exception e) {
			// Failures are printed and swallowed, so doSave still returns normally after the main
			// save.
			e.printStackTrace();
		}
	}

	private boolean isValidToLoad() {
		boolean isValid = true;

		File file = new File(getURI().toFileString());
		new CheckSumUtil().inputCheckSum(file.getPath());

		return isValid;
	}

}
