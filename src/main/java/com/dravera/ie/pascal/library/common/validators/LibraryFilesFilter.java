/*
 * Filters a directory listing down to library files, either by exact file name or by extension.
 * For an extension filter, a file is not accepted on its name alone: it is opened and checked by a
 * validator chosen from the configured file type. A zip archive passes if it holds an XML entry
 * that validates. The first configured name that accepts the file ends the search.
 */
package com.dravera.ie.pascal.library.common.validators;

import com.dravera.ie.application.log.ApplicationLogger;
import com.dravera.ie.pascal.common.util.FileExtension;
import com.dravera.ie.pascal.common.util.FilesFilter;

import java.io.File;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xml.sax.SAXException;

public class LibraryFilesFilter extends FilesFilter
{
	/**
	 * Extensions or exact file names, depending on isExtension, tried in array order.
	 */
	private final String[] names;

	private final boolean isExtension;

	/**
	 * Read by getValidator; the varargs constructor leaves it null, which selects the default
	 * VdmaLibraryFileValidator.
	 */
	private LibraryFileType fileType;

	private final ApplicationLogger logger = ApplicationLogger.getLogger(LibraryFilesFilter.class);

	public LibraryFilesFilter(boolean isExtension, String filename, LibraryFileType fileType)
	{
		super(isExtension, filename);
		this.isExtension = isExtension;
		this.names = new String[]
		{ filename };
		this.fileType = fileType;
	}

	public LibraryFilesFilter(boolean isExtension, String... filename)
	{
		super(isExtension, filename);
		this.names = filename;
		this.isExtension = isExtension;
	}

	/**
	 * Returns true at the first configured name that matches. For example, with names {"a.xml",
	 * "b.xml"} on a name filter, "B.XML" is accepted on the second pass because the comparison
	 * ignores case.
	 */
	@Override
	public boolean accept(File dir, String fileName)
	{

		boolean accept = false;
		for (String name : names)
		{

			if (isExtension)
			{
				accept = handleExtensions(name, fileName, dir);
				if(accept)
				{
					break;
				}
			}
			else
			{
				accept = fileName.equalsIgnoreCase(name);
				if(accept)
				{
					break;
				}
			}
		}
		return accept;
	}

	/**
	 * Validates the file with the validator of the configured file type. A zip
	 * archive is accepted if one of its XML entries is valid.
	 */
	public boolean  handleExtensions(String extension, String fileName, File dir)
	{

		boolean  accept = false;

		FileExtension type = FileExtension.type(extension);
		try
		{
			String sourceFileName;
			switch (type)
			{
				case XML:
				case PCL:
				case PCLX:
					// Case-sensitive suffix test, unlike the zip entry names below, which are
					// lower-cased first.
					if (fileName.endsWith(extension))
					{
						final File file = new File(dir.toString() + File.separator + fileName);
						accept = getValidator().validate(file.getAbsolutePath());
					}
					break;
				case ZIP:
					// A failure to open the archive goes to the outer catch and leaves the result
					// false.
					final ZipFile archive = new ZipFile(dir.toString() + File.separator + fileName);
					final Enumeration<? extends ZipEntry> entries = archive.entries();
					while (entries.hasMoreElements())
					{
						final ZipEntry entry = entries.nextElement();
						sourceFileName = entry.getName().toLowerCase();
						if (sourceFileName.endsWith(FileExtension.XML.getFullExtension()))
						{
							try
							{
								// The scan stops at the first XML entry that validates; an entry
								// that fails or throws only moves it on to the next entry.
								accept = getValidator().validate(archive.getInputStream(entry));
								if (accept)
								{
									break;
								}
							}
							catch (final Exception e)
							{
								accept = false;
								logger.logError("Error while validating/listing the files in the filter", e);
							}
						}

					}
					archive.close();
			}
		}
		catch (final Exception e)
		{
			logger.logError("Error while validating/listing the files in the filter", e);
		}
		return accept;
	}

	/**
	 * Builds a fresh validator on every call, so each file or zip entry is checked with its own
	 * error state.
	 */
	private ILibraryValidator getValidator() throws SAXException
	{
		ILibraryValidator validator = null;

		if (fileType != null)
		{
			switch (fileType)
			{
				case PAScalPCLFile:
					validator = new PascalPclFileValidator();
					break;
				case VdmaLibFile:
					validator = new VdmaLibraryFileValidator(LibraryFileType.VdmaLibFile);
					break;
				case LanguageFile:
					validator = new VdmaLibraryFileValidator(LibraryFileType.LanguageFile);
					break;
				case PAScalPCLXFile:
					validator = new PAScalVdmaLibraryFileValidator();
					break;
			}
		}
		else
		{
			validator = new VdmaLibraryFileValidator();
		}

		return validator;
	}

}
