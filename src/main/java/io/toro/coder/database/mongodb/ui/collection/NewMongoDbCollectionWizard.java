/*
 * Gathers MongoDB collection settings from six wizard pages and creates the collection on an
 * Integrate instance. init works out a default database name, connection name and instance name
 * from the selected tree path, and addPages passes them to the first page, so init must run before
 * addPages. getNextPage sets the page order the user steps through. performFinish merges the page
 * values into one CreateCollectionOptions, and createCollection sends it to the instance's MongoDB
 * API in a synchronous job, then announces a database change.
 */
package io.toro.coder.database.mongodb.ui.collection;

import com.google.common.base.Objects;
import com.google.common.io.CharStreams;

import io.toro.coder.core.util.StringUtil;
import io.toro.coder.database.mongodb.ui.MongoDbMessages;
import io.toro.coder.database.ui.query.DatabaseQueryConnectionProvider;
import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.job.ui.CoderUIJobBuilder;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.util.ValidationUtil;
import io.toro.coder.ui.util.WorkbenchUtil;
import io.toro.coder.ui.wizard.AbstractCoderWizard;
import io.toro.martini.database.Database;
import io.toro.martini.database.MongoDbDatabase;
import io.toro.martini.database.mongodb.Collation;
import io.toro.martini.database.mongodb.CreateCollectionOptions;
import io.toro.martini.database.mongodb.MongoDatabaseApi;
import io.toro.martini.database.mongodb.ValidationOptions;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.resources.IProject;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Conversions;
import org.eclipse.xtext.xbase.lib.Exceptions;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.Pair;

public class NewMongoDbCollectionWizard extends AbstractCoderWizard {

	private NewMongoDbCollectionWizardPage page;
	private NewMongoDbCollectionAdvancedWizardPage advancedPage;
	private NewMongoDbCollectionCollationWizardPage collationPage;
	private NewMongoDbCollectionValidationOptionsWizardPage validationOptionsPage;
	private NewMongoDbCollectionStorageEngineOptionsWizardPage storageEngineOptionsPage;
	private NewMongoDbCollectionIndexOptionDefaultsWizardPage indexOptionDefaultsPage;

	/**
	 * Null when the selection names no database metadata; passed on as the first page's default.
	 */
	private String defaultDatabaseName;
	/**
	 * Set only when the selected path's third segment is a Database under an Integrate instance
	 * project; otherwise it stays null and null is passed to setConnectionName.
	 */
	private String defaultConnection;
	/**
	 * After init this holds a project name, an instance name or an empty string, never null.
	 */
	private String integrateInstanceName;

	public NewMongoDbCollectionWizard() {
		super(MongoDbMessages.mongodbCollectionWizardTitle(), //
				CoderUIPlugin.getImageDescriptor("mongodb_wizard"));
	}

	@Override
	public boolean performFinish() {

		Collation.Builder collation = Collation.builder()
				.locale(collationPage.getLocale());
		
		String locale = collationPage.getLocale();
		
		// Objects.equal treats a null locale as not "simple", so every other collation field is
		// then copied; with "simple" only the locale is sent.
		boolean notSimple = !Objects.equal(locale, "simple");
		
		if (notSimple) {
			collation.alternate(collationPage.getAlternate())
				.backwards(collationPage.getBackwards())
				.caseFirst(collationPage.getCaseFirst())
				.caseLevel(collationPage.getCaseLevel())
				.maxVariable(collationPage.getMaxVariable())
				.normalization(collationPage.getNormalization())
				.strength(collationPage.getStrength())
				.numericOrdering(collationPage.getNumericOrdering());			
		}

		ValidationOptions.Builder validationOptions = ValidationOptions //
			.builder().validationAction(validationOptionsPage.getValidationAction()) //
			.validationLevel(validationOptionsPage.getValidationLevel());

		String validator = validationOptionsPage.getValidator();

		NewMongoDbCollectionValidationOptionsWizardPage.Source validatorSource = validationOptionsPage.getValidatorSource();

		// For FILE, the validator text on the page is ignored and the content at the URL or path
		// is used instead; a blank location leaves the validator unset.
		boolean isFileValidator = validatorSource == NewMongoDbCollectionValidationOptionsWizardPage.Source.FILE;

		if (isFileValidator) {
			String url = validationOptionsPage.getValidatorUrl();
			
			boolean hasUrl = StringUtils.isNotBlank(url);

			if (hasUrl) {
				validationOptions.validator(getContentFromUrl(url));				
			}
			
		} else if (StringUtils.isNotBlank(validator)) {
			// Whitespace is stripped before the check, so an empty document such as "{ }" or
			// "{\n}" also leaves the validator unset.
			if (!StringUtil.removeAllWhitespace(validator).equals("{}")) {
				validationOptions.validator(validator);
			}
		}

		CreateCollectionOptions.Builder createOptions = CreateCollectionOptions.builder();

		// Collation and validation options are always attached, even when only their defaults were
		// set above.
		createOptions //
				.capped(advancedPage.getCapped()) //
				.maxDocuments(advancedPage.getMaxDocuments()) //
				.sizeInBytes(advancedPage.getSizeInBytes()) //
				.collation(collation.build()) //
				.validationOptions(validationOptions.build());
		
		String storageEngine = storageEngineOptionsPage.getText();
		
		NewMongoDbCollectionStorageEngineOptionsWizardPage.Source storageSource = storageEngineOptionsPage.getSource();
		
		boolean isFileStorage = storageSource == NewMongoDbCollectionStorageEngineOptionsWizardPage.Source.FILE;
		
		// Same rule as the validator: FILE reads the location, otherwise text that is blank or an
		// empty document is dropped.
		if (isFileStorage) {
			String storageUrl = storageEngineOptionsPage.getUrl();
			
			boolean hasStorageUrl = StringUtils.isNotBlank(storageUrl);
			
			if (hasStorageUrl) {
				createOptions.storageEngineOptions(getContentFromUrl(storageUrl));				
			}
			
		} else if (StringUtils.isNotBlank(storageEngine)) {
			if (!StringUtil.removeAllWhitespace(storageEngine).equals("{}")) {
				createOptions.storageEngineOptions(storageEngine);
			}
		}

		String indexOptionDefaults = indexOptionDefaultsPage.getText();
		
		NewMongoDbCollectionIndexOptionDefaultsWizardPage.Source indexSource = indexOptionDefaultsPage.getSource();
		
		boolean isFileIndex = indexSource == NewMongoDbCollectionIndexOptionDefaultsWizardPage.Source.FILE;
		
		// Same rule again for index option defaults.
		if (isFileIndex) {
			String indexUrl = indexOptionDefaultsPage.getUrl();
			
			boolean hasIndexUrl = StringUtils.isNotBlank(indexUrl);
			
			if (hasIndexUrl) {
				createOptions.indexOptionDefaults(getContentFromUrl(indexUrl));				
			}
			
		} else if (StringUtils.isNotBlank(indexOptionDefaults)) {
			if (!StringUtil.removeAllWhitespace(indexOptionDefaults).equals("{}")) {
				createOptions.indexOptionDefaults(indexOptionDefaults);
			}
		}

		return createCollection(createOptions.build());
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		super.init(workbench, selection);

		defaultDatabaseName = findDefaultDatabaseName(selection);
		
		if (selection instanceof ITreeSelection) {
			if (!selection.isEmpty()) {
				// Uses only the first tree path of the first selected element; head returns null
				// when there are no paths.
				TreePath path = (TreePath) IterableExtensions.head((Iterable<?>) Conversions.doWrapArray(((ITreeSelection) selection).getPathsFor(selection.getFirstElement())));

				// A path such as project, folder, Database, … yields the database's name as the
				// connection, but only for an Integrate instance project.
				if (path != null && path.getSegmentCount() >= 3) {
					if (path.getSegment(2) instanceof Database) {
						String databaseName = ((Database) path.getSegment(2)).name();

						if (path.getFirstSegment() instanceof IProject) {
							boolean isIntegrateInstanceProject = CoderResourceUtil.isIntegrateInstanceProject((IProject) path.getFirstSegment());
							
							if (isIntegrateInstanceProject) {
								defaultConnection = databaseName;
							}
						}
					}
				}
				// The instance name comes from the first segment whenever it is a project,
				// whatever the path depth.
				if (path.getFirstSegment() instanceof IProject) {
					integrateInstanceName = ((IProject) path.getFirstSegment()).getName();
				}
			}
		}

		// Without a project in the selection, the active instance's name wins over any connected
		// one.
		if (integrateInstanceName == null) {
			Optional<String> activeInstanceName = WorkbenchUtil.getActiveIntegrateInstance()//
					.map(it -> it.getName());
			
			// Fall back to the first connected instance, or an empty name
			IntegrateInstance connectedInstance = IterableExtensions.findFirst(integrateInstanceStore.getInstances(), it -> it.isConnected());
			String connectedInstanceName = connectedInstance != null ? connectedInstance.getName() : null;
			
			integrateInstanceName = activeInstanceName.orElse(connectedInstanceName != null ? connectedInstanceName : "");
		}
		
		java.util.Objects.requireNonNull(integrateInstanceName, "null integrateInstanceName");
	}

	@Override
	public void addPages() {
		DatabaseQueryConnectionProvider service = (DatabaseQueryConnectionProvider) getService(DatabaseQueryConnectionProvider.class);

		page = new NewMongoDbCollectionWizardPage(//
				instanceManager, //
				service, //
				integrateInstanceName, //
				defaultDatabaseName);
		addPage(page);
		
		// Called right after the page is created, so a null defaultConnection is passed through as
		// is.
		page.setConnectionName(defaultConnection);

		advancedPage = new NewMongoDbCollectionAdvancedWizardPage();
		addPage(advancedPage);

		validationOptionsPage = new NewMongoDbCollectionValidationOptionsWizardPage();
		addPage(validationOptionsPage);

		storageEngineOptionsPage = new NewMongoDbCollectionStorageEngineOptionsWizardPage();
		addPage(storageEngineOptionsPage);

		collationPage = new NewMongoDbCollectionCollationWizardPage();
		addPage(collationPage);

		indexOptionDefaultsPage = new NewMongoDbCollectionIndexOptionDefaultsWizardPage();
		addPage(indexOptionDefaultsPage);
	}

	@Override
	public IWizardPage getNextPage(IWizardPage page) {
		// Navigation order differs from addPages order: collation comes last. Example: storage
		// engine leads to index option defaults, that leads to collation, and collation returns
		// null, so there is no further page. A page not in this chain also gets null.
		return
			page == null ? this.page :
			page == this.page ? advancedPage :
			page == advancedPage ? validationOptionsPage :
			page == validationOptionsPage ? storageEngineOptionsPage :
			page == storageEngineOptionsPage ? indexOptionDefaultsPage :
			page == indexOptionDefaultsPage ? collationPage : 
			null;
	}

	// Helpers
	private String findDefaultDatabaseName(IStructuredSelection selection) {

		// A directly selected database metadata object takes precedence over anything in the tree
		// path.
		if (selection.getFirstElement() instanceof MongoDbDatabase.DatabaseMetadata) {
			return ((MongoDbDatabase.DatabaseMetadata) selection.getFirstElement()).name();
		}

		if (selection instanceof ITreeSelection) {
			if (!selection.isEmpty()) {
				// Only the first path is read, and the database must sit at the fourth segment
				// (index 3); shorter paths give null.
				TreePath path = ((ITreeSelection) selection).getPathsFor(selection.getFirstElement())[0];

				if (path.getSegmentCount() >= 4) {
					if (path.getSegment(3) instanceof MongoDbDatabase.DatabaseMetadata) {
						return ((MongoDbDatabase.DatabaseMetadata) path.getSegment(3)).name();
					}
				}
			}
		}

		return null;
	}
	
	/**
	 * Reads the whole text behind a URL or a local file path, decoded as UTF-8.
	 */
	private String getContentFromUrl(String url) {
		try {
			boolean isValidUrl = ValidationUtil.isValidURL(url);
		
			// Anything that is not a URL is read as a local file path
			if (!isValidUrl) {
				byte[] bytes = Files.readAllBytes(Paths.get(url));
				
				return new String(bytes, StandardCharsets.UTF_8);
			}
			
			// The stream is opened inside a function so its checked exception can be rethrown
			// unchecked; try-with-resources closes it after reading.
			try(InputStream inputStream = new Functions.Function0<InputStream>() {
				@Override
				public InputStream apply() {
					try {
						return new URL(url).openStream();
					} catch (Throwable e) {
						throw Exceptions.sneakyThrow(e);
					}
				}
			}.apply()) {	
				String charsetName = StandardCharsets.UTF_8.name();

				InputStreamReader reader = new InputStreamReader(inputStream, charsetName);
				
				return CharStreams.toString(reader);
			}			
		} catch (Throwable e) {
			// Any read failure, such as a missing file or an unreachable URL, escapes unchecked
			// from performFinish.
			throw Exceptions.sneakyThrow(e);
		}
	}
	
	/**
	 * Listeners keyed on the project name can reload their database lists once this event arrives.
	 */
	private void refreshDatabases() {
		
		IEventBroker eventBroker = (IEventBroker) getService(IEventBroker.class);

		// Without an event broker service, no refresh event is sent at all.
		if (eventBroker != null) {
		
			Pair<String, String> mapping = Pair.of("projectName", integrateInstanceName);
			// The payload is a one-entry read-only map, projectName to the instance name.
			eventBroker.post("coder/integrate/database/changed", Collections.unmodifiableMap(CollectionLiterals.newHashMap(mapping)));
		}
	}
	
	private boolean createCollection(CreateCollectionOptions createOptions) {
		
		// The names are read from the page before the job starts, so the job body does not access
		// the page.
		String connectionName = page.getConnectionName();
		
		String databaseName = page.getDatabaseName();
		
		String collectionName = page.getCollectionName();
		
		// The job's boolean result becomes the wizard's finish result; a failed job has none, and
		// the wizard stays open.
		return Boolean.TRUE.equals(CoderUIJobBuilder.createJob(MongoDbMessages.creatingCollection(), job -> {
			
			// The job is tied to the active shell of the workbench display.
			job.setControl(workbench.getDisplay().getActiveShell());
			
			job.onComplete((monitor, done) -> {
				
				// Runs when the job completes, asking other views to reload the instance's
				// databases.
				refreshDatabases();
			});
			
		}).runSync(monitor -> {
			// The API is looked up by instance name inside the job, then the collection is created
			// with the options built in performFinish.
			MongoDatabaseApi api = instanceManager.getApi(integrateInstanceName, MongoDatabaseApi.class);
			
			api.createCollection(connectionName, databaseName, collectionName, createOptions);
			
			return true;
		}).getResult());
	}
}
