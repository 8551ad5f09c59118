/*
 * For each path on the command line, picks a library file type from the extension and checks the
 * file with the validator built for that type. It then prints the type, the verdict and the import
 * details read for that same type. An XML file whose library check fails on schema grounds is
 * tried once more as a language file. If that check passes, or fails for a reason other than the
 * schema, the language type replaces the library type for both the verdict and the details.
 */
package com.dravera.ie.pascal.library.example;

import com.dravera.ie.pascal.common.util.FileExtension;
import com.dravera.ie.pascal.common.util.FileUtils;
import com.dravera.ie.pascal.library.common.CrcServiceConsumer;
import com.dravera.ie.pascal.library.common.imports.IImportDetails;
import com.dravera.ie.pascal.library.common.imports.ImportContentProviderFactory;
import com.dravera.ie.pascal.library.common.validators.ILibraryValidator;
import com.dravera.ie.pascal.library.common.validators.LibraryFileType;
import com.dravera.ie.pascal.library.common.validators.PascalPclFileValidator;
import com.dravera.ie.pascal.library.common.validators.PascalPclxFileValidator;
import com.dravera.ie.pascal.library.common.validators.SistemaFileValidator;
import com.dravera.ie.pascal.library.common.validators.ValidationErrorType;
import com.dravera.ie.pascal.library.common.validators.VdmaLibraryFileValidator;
import com.dravera.ie.pascal.library.common.vdma.crc.VdmaCrcGenerator;
import com.dravera.ie.stubs.PlatformURLHandler;

import java.io.File;

/**
 * Does the host's part, binding the CRC service and opening platform URLs, then prints for each
 * library file named on the command line its type, its verdict and its import details.
 */
public class LibraryExample {

	public static void main(String[] args) throws Exception {
		new CrcServiceConsumer().bindCrcService(VdmaCrcGenerator.getCRCProcess());
		PlatformURLHandler.register();

		for (String arg : args) {
			File file = new File(arg);
			// Any extension other than .slb, .pcl or .pclx yields VdmaLibFile, and so does a name
			// with no extension, so all such files go to the XML library validator first.
			LibraryFileType type = typeOf(file);
			ILibraryValidator validator = validatorOf(type);
			// validate and the details lookup may throw, and main declares Exception, so one such
			// failure ends the loop and the remaining arguments are not handled.
			boolean valid = validator.validate(file);
			if (type == LibraryFileType.VdmaLibFile && !valid && isSchemaError(validator.getErrorType())) {
				// an XML file that is no library may be a language file
				ILibraryValidator languageValidator = validatorOf(LibraryFileType.LanguageFile);
				// The language type wins when its validator accepts the file or rejects it for a
				// non-schema reason such as a CRC error. When both schemas reject the file, the
				// library verdict and its messages stay.
				if (languageValidator.validate(file) || !isSchemaError(languageValidator.getErrorType())) {
					type = LibraryFileType.LanguageFile;
					validator = languageValidator;
					// The verdict comes from the language validator's error type, so it is true
					// exactly when that validator recorded no error.
					valid = validator.getErrorType() == null;
				}
			}
			System.out.println(file + ": " + type);
			System.out.println("  valid: " + valid + (valid ? "" : " (" + validator.getErrorType() + ") " + validator.getErrorMessage()));
			IImportDetails details = ImportContentProviderFactory.getImportDetails(type, file);
			System.out.println("  manufacturer: " + details.getManufactureName() + ", library: " + details.getLibraryFileName()
					+ ", version: " + details.getLibraryVersion() + ", editable: " + details.isEditable());
			System.out.println("  information: " + details.getInformation() + ", CRC: " + details.getCRC32()
					+ ", languages: " + details.getLanguageName());
		}
	}

	private static LibraryFileType typeOf(File file) {
		// getFileExtension returns the dotted form, e.g. ".PCLX" for "a.PCLX", which type matches
		// ignoring case; an unknown extension gives null, which matches no branch.
		FileExtension extension = FileExtension.type(FileUtils.getFileExtension(file.getName()));
		if (extension == FileExtension.SLB) {
			return LibraryFileType.SistemaLibFile;
		} else if (extension == FileExtension.PCL) {
			return LibraryFileType.PAScalPCLFile;
		} else if (extension == FileExtension.PCLX) {
			return LibraryFileType.PAScalPCLXFile;
		}
		return LibraryFileType.VdmaLibFile;
	}

	private static ILibraryValidator validatorOf(LibraryFileType type) throws Exception {
		switch (type) {
		case SistemaLibFile:
			return new SistemaFileValidator();
		case PAScalPCLFile:
			return new PascalPclFileValidator();
		case PAScalPCLXFile:
			return new PascalPclxFileValidator(type);
		default:
			// Covers VdmaLibFile, LanguageFile and PAScalPilzOnlineLibFile, each checked by a
			// VdmaLibraryFileValidator built with that type.
			return new VdmaLibraryFileValidator(type);
		}
	}

	private static boolean isSchemaError(ValidationErrorType errorType) {
		return errorType == ValidationErrorType.SCHEMA_ERROR || errorType == ValidationErrorType.EMPTY_OR_MISSING_TAG_ERROR;
	}
}
