package com.dravera.ie.pascal.library.constraints;

import com.dravera.ie.application.log.ApplicationLogger;
import com.dravera.ie.pascal.library.constraints.model.Constraint;
import com.dravera.ie.pascal.library.constraints.model.Constraints;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Class to manage the loading and writing of a {@code constraints.xml} file.
 * Uses JAXB library for this.
 */
public class ConstraintsManager {
    private final ApplicationLogger logger = ApplicationLogger.getLogger(ConstraintsManager.class);

    /** The name of the library's constraints file. **/
    public static final String CONSTRAINT_XML_FILENAME = "constraints.xml"; //$NON-NLS-1$
    private static final String CONSTRAINT_SCHEMA_FILENAME = "constraints.xsd"; //$NON-NLS-1$

    /**
     * The platform: scheme is resolved by the Eclipse URL handler, so these URLs only open inside
     * a running platform.
     */
    private static final String RESOURCE_URL =
            "platform:/plugin/com.dravera.ie.pascal.library.common/resources/"; //$NON-NLS-1$
    private static final String CONSTRAINTS_URL = RESOURCE_URL + CONSTRAINT_XML_FILENAME;
    private static final String CONSTRAINTS_XSD_URL = RESOURCE_URL + CONSTRAINT_SCHEMA_FILENAME;

    /** The singleton instance of the {@link ConstraintsManager}. */
    public static final ConstraintsManager INSTANCE = new ConstraintsManager();

    /**
     * Private so that INSTANCE stays the only instance.
     */
    private ConstraintsManager() {

    }

    /**
     * Checks if the library constraints file exists
     *
     * @param path path to the library
     *
     * @return boolean true, if file exists, else false
     */
    public boolean isLibraryConstraintsFileExist(final File path) {
        // The path is the library directory; the fixed file name is appended.
        final File constraintsFile = new File(path, CONSTRAINT_XML_FILENAME);
        return constraintsFile.exists();
    }

    /**
     * Returns the constraints from a given library. Falls back to the
     * default constraints if the library has no readable constraints file.
     *
     * @param library The library directory containing the constraints file
     *
     * @return List<Constraint> list of constraints of the library
     */
    public List<Constraint> getAllConstraints(final File library) {
        List<Constraint> constraint;
        final File constraintsFile = new File(library, CONSTRAINT_XML_FILENAME);
        if (constraintsFile.exists()) {
            try {
                final JAXBContext context = JAXBContext.newInstance(Constraints.class, Constraint.class);
                final Unmarshaller um = context.createUnmarshaller();
                final Constraints c = (Constraints) um.unmarshal(constraintsFile);
                constraint = c.getConstraint();
                // A file with no constraint entries yields a null list, which is replaced so this
                // path always returns a non-null list.
                if (constraint == null) {
                    constraint = new ArrayList<Constraint>();
                }
                return constraint;
            } catch (final JAXBException jaxbe) {
                logger.logError(jaxbe.getMessage(), jaxbe);
            }
        }
        // Reached when the library has no constraints file or unmarshalling it failed; the
        // plugin's default constraints are returned instead.
        return getAllConstraints();
    }

    /**
     * Returns list of constraints from the constraints.xml of the
     * common library plugin.
     *
     * @return List<Constraint> list of constraints
     */
    public List<Constraint> getAllConstraints() {
        try {
            final JAXBContext context = JAXBContext.newInstance(Constraints.class, Constraint.class);
            final Unmarshaller um = context.createUnmarshaller();
            final Constraints c = (Constraints) um.unmarshal(new URL(CONSTRAINTS_URL));
            return c.getConstraint();
        } catch (final JAXBException jaxbe) {
            logger.logError(jaxbe.getMessage(), jaxbe);
        } catch (final MalformedURLException e) {
            logger.logError(e.getMessage(), e);
        }
        // On any load error an empty list is returned rather than null.
        return new LinkedList<Constraint>();
    }

    /**
     * This method writes a file with given constraints from a library.
     *
     * @param toFile
     *     File location of the constraints file (Library)
     * @param constraints
     *     constraints of a library
     */
    public void writeConstraintsFile(final File toFile, final List<Constraint> constraints) {
        try {
            final Constraints c = new Constraints();
            c.setConstraint(constraints);
            final JAXBContext context = JAXBContext.newInstance(Constraints.class, Constraint.class);
            final Marshaller m = context.createMarshaller();
            m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            m.marshal(c, new File(toFile, CONSTRAINT_XML_FILENAME));

            // create schema
            final URL url = new URL(CONSTRAINTS_XSD_URL);
            final SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
            final Schema schema = schemaFactory.newSchema(url);
            final Marshaller marshaller = context.createMarshaller();
            marshaller.setSchema(schema);

            // marshal (Validation)
            final DefaultHandler handler = new DefaultHandler();
            // Marshalling to a no-op handler with the schema set only validates against the XSD
            // and throws on a mismatch; it writes nothing. It runs after the file is written, so a
            // schema failure is only logged and the written file stays on disk.
            marshaller.marshal(c, handler);
        } catch (final Exception e) {
            logger.logError(e.getMessage(), e);
        }
    }
}
