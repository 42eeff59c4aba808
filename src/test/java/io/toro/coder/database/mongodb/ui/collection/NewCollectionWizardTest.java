/*
 * Drives the new-collection wizard in a non-blocking WizardDialog against the in-memory server
 * from MongoTestSupport, whose @Before runs before the one here. recordCalls swaps in an instance
 * manager whose APIs are wrapped in a proxy that records the options passed to createCollection.
 * It also registers an event broker that records the first argument of each call. Each test opens
 * the wizard on database "shop" of connection "local", finds widgets by label, type or button
 * text, and fires the events that SWT does not fire for programmatic changes. It then presses
 * Finish and checks the server, the recorded options, the reported errors or the events.
 */
package io.toro.coder.database.mongodb.ui.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.database.mongodb.ui.MongoDbMessages;
import io.toro.coder.database.mongodb.ui.MongoTestSupport;
import io.toro.coder.example.ExampleHost;
import io.toro.coder.integrate.api.IntegrateInstanceManager;
import io.toro.martini.database.MongoDbDatabase;
import io.toro.martini.database.mongodb.Collation;
import io.toro.martini.database.mongodb.CreateCollectionOptions;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bson.Document;
import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.junit.Before;
import org.junit.Test;

public class NewCollectionWizardTest extends MongoTestSupport {

	/**
	 * Options of each createCollection call in call order; tests read entry 0, the only call they
	 * make.
	 */
	private final List<CreateCollectionOptions> created = new ArrayList<>();

	/**
	 * First argument of every call on the event broker proxy, in call order.
	 */
	private final List<Object> events = new ArrayList<>();

	private NewMongoDbCollectionWizard wizard;

	private WizardDialog dialog;

	/**
	 * The instance manager hands out an API that records the options of createCollection.
	 */
	@Before
	public void recordCalls() {
		IntegrateInstanceManager recording = new IntegrateInstanceManager() {
			@Override
			public <T> T getApi(String instanceName, Class<T> type) {
				T api = super.getApi(instanceName, type);
				// The proxy implements only the requested interface and forwards every call to the
				// real API. For createCollection it first records args[3], the fourth argument, as
				// the options.
				return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
					if (method.getName().equals("createCollection")) {
						created.add((CreateCollectionOptions) args[3]);
					}
					// Rethrowing the cause lets callers see the API's own exception, such as the
					// server's refusal in the capped test, instead of the reflection wrapper.
					try {
						return method.invoke(api, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				}));
			}
		};
		// The base instance must be added again so that getApi("test") on this manager finds it;
		// registering this manager replaces the one the base registered.
		recording.addInstance(instance);
		CoderServiceUtil.register(IntegrateInstanceManager.class, recording);
		CoderServiceUtil.register(IEventBroker.class, ExampleHost.proxy(IEventBroker.class, (method, args) -> events.add(args[0])));
		// The two databases give the database combo the expected items "sales" and "shop". The
		// document in "shop.users" makes "users" an existing name for the duplicate check.
		client.getDatabase("sales").getCollection("orders").insertOne(new Document("b", 2));
		client.getDatabase("shop").getCollection("users").insertOne(new Document("a", 1));
	}

	private void open() {
		wizard = new NewMongoDbCollectionWizard();
		IWorkbench workbench = ExampleHost.proxy(IWorkbench.class, (method, args) -> display);
		// The selection path ends at database "shop" under connection "local", and the wizard
		// starts with both chosen, as the first test asserts.
		wizard.init(workbench, new TreeSelection(new TreePath(new Object[] { ExampleHost.project("test"), "Databases",
				connection, new MongoDbDatabase.DatabaseMetadata("shop", 0, false) })));
		dialog = new WizardDialog(shell, wizard);
		// Without this, open would run its own event loop until the dialog closed, and the test
		// could never drive it.
		dialog.setBlockOnOpen(false);
		dialog.open();
		// The combos fill after the dialog opens, so the test waits until both hold the expected
		// items before touching any page.
		assertTrue(waitUntil(() -> List.of(combo(0, "Database Name:").getItems()).equals(List.of("sales", "shop"))
				&& List.of(combo(0, "Connection:").getItems()).contains("local")));
	}

	private Composite page(int index) {
		// Works for any index without navigating, because the controls of every page already exist
		// once the dialog is open.
		return (Composite) wizard.getPages()[index].getControl();
	}

	private Combo combo(int page, String label) {
		return control(page(page), label, Combo.class);
	}

	/**
	 * Depth-first search that returns the first control of the type in child order, or null.
	 */
	private static <T extends Control> T find(Composite root, Class<T> type) {
		for (Control child : root.getChildren()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			T found = child instanceof Composite ? find((Composite) child, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * setSelection alone fires no event, so the listeners are notified by hand.
	 */
	private static void select(Button button) {
		button.setSelection(true);
		button.notifyListeners(SWT.Selection, new Event());
	}

	private void finish() {
		// The ampersand in "&Finish" is the mnemonic marker that is part of the button text; the
		// Selection event makes the dialog run its finish handling.
		button(dialog.getShell(), "&Finish").notifyListeners(SWT.Selection, new Event());
	}

	@Test
	public void createsTheCollectionWithTheChosenOptionsAndTellsTheNavigator() {
		inRealm(() -> {
			open();
			assertEquals("local", combo(0, "Connection:").getText());
			assertEquals("shop", combo(0, "Database Name:").getText());
			control(page(0), "Collection Name:", Text.class).setText("people");
			// Page 2 is the validation page and page 3 the storage engine page, as the casts below
			// show.
			find(page(2), StyledText.class).setText("{name: {$exists: true}}");
			find(page(3), StyledText.class).setText("{wiredTiger: {}}");
			combo(4, "Locale:").setText("en");
			// Strength index 0 maps to PRIMARY, as checked after Finish; select fires nothing,
			// hence the explicit event.
			combo(4, "Strength:").select(0);
			combo(4, "Strength:").notifyListeners(SWT.Selection, new Event());
			NewMongoDbCollectionValidationOptionsWizardPage validation = (NewMongoDbCollectionValidationOptionsWizardPage) wizard.getPages()[2];
			// The pages take up the typed text only after the pending events run, so the test
			// waits for each one before finishing.
			assertTrue(waitUntil(() -> validation.getValidator().contains("$exists")));
			assertTrue(waitUntil(() -> ((NewMongoDbCollectionStorageEngineOptionsWizardPage) wizard.getPages()[3]).getText().contains("wiredTiger")));

			finish();

			// A null shell means Finish succeeded and the dialog closed.
			assertTrue(dialog.getShell() == null);
			assertTrue(client.getDatabase("shop").listCollectionNames().into(new ArrayList<>()).contains("people"));
			CreateCollectionOptions options = created.get(0);
			assertEquals("{name: {$exists: true}}", options.validationOptions().validator());
			assertEquals("en", options.collation().locale());
			assertEquals(Collation.Strength.PRIMARY, options.collation().strength());
			assertEquals("{wiredTiger: {}}", options.storageEngineOptions());
			// No page in this test sets index option defaults, so none are sent.
			assertNull(options.indexOptionDefaults());
			// The event may arrive after Finish returns, so the test waits for it; the result is
			// ignored because the next assertion reports any failure.
			waitUntil(() -> !events.isEmpty());
			assertEquals(List.of("coder/integrate/database/changed"), events);
		});
	}

	@Test
	public void readsTheValidatorFromAFileAndSendsNoEmptyDocuments() throws Exception {
		Path file = Files.createTempFile("validator", ".json");
		Files.writeString(file, "{age: {$gte: 18}}");
		inRealm(() -> {
			open();
			control(page(0), "Collection Name:", Text.class).setText("adults");
			// The Text radio is cleared and File selected, then Text is notified too, so the
			// listeners see both radios' new states.
			button(page(2), "Text").setSelection(false);
			select(button(page(2), "File"));
			button(page(2), "Text").notifyListeners(SWT.Selection, new Event());
			// The first Text widget on the validation page is the file path field, so find picks
			// it.
			find(page(2), Text.class).setText(file.toString());

			finish();

			assertEquals("{age: {$gte: 18}}", created.get(0).validationOptions().validator());
			// The storage engine page was left empty, and its option goes out as null rather than
			// as an empty document.
			assertNull(created.get(0).storageEngineOptions());
		});
		// Deletion runs only after the realm block returns, so a failed assertion leaves the temp
		// file behind.
		Files.delete(file);
	}

	/**
	 * Depth-first match on the exact button text, mnemonic ampersand included; null when none
	 * matches.
	 */
	private static Button button(Composite root, String text) {
		for (Control child : root.getChildren()) {
			if (child instanceof Button && text.equals(((Button) child).getText())) {
				return (Button) child;
			}
			Button found = child instanceof Composite ? button((Composite) child, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void refusedCreateKeepsTheWizardOpenWithTheServersMessage() {
		inRealm(() -> {
			open();
			control(page(0), "Collection Name:", Text.class).setText("logs");
			// Capped is chosen with no further settings, and the in-memory server refuses to
			// create the collection with a message that mentions "capped".
			select(control(page(1), "Capped:", Button.class));

			finish();

			// The refusal goes to the status handler from MongoTestSupport, and the dialog stays
			// open instead of closing.
			assertFalse(dialog.getShell().isDisposed());
			assertTrue(reported.get(0).getMessage().contains("capped"));
			assertFalse(client.getDatabase("shop").listCollectionNames().into(new ArrayList<>()).contains("logs"));
			// The dialog is still open here, so the test closes it itself.
			dialog.close();
		});
	}

	@Test
	public void namesFollowMongoDbsRules() {
		inRealm(() -> {
			open();
			IWizardPage first = wizard.getPages()[0];
			Text name = control(page(0), "Collection Name:", Text.class);
			// The duplicate check depends on the asynchronously loaded collection list, so the
			// name is retyped on every loop until "users" is flagged.
			assertTrue(waitUntil(() -> {
				name.setText("");
				name.setText("users");
				return MongoDbMessages.collectionAlreadyExists().equals(first.getErrorMessage());
			}));
			name.setText("system.users");
			assertEquals(MongoDbMessages.collectionNameBeingsWithSystemdot(), first.getErrorMessage());
			name.setText("a$b");
			assertEquals("Must not contain '$'.", first.getErrorMessage());
			// In database "shop", 116 characters is the first length rejected and 115 is accepted.
			name.setText("x".repeat(116));
			assertEquals(MongoDbMessages.databaseCollectionNameExceedLength(), first.getErrorMessage());
			name.setText("x".repeat(115));
			assertNull(first.getErrorMessage());
			// A dot in the database name is invalid and blocks the page even though the collection
			// name is fine.
			combo(0, "Database Name:").setText("sh.op");
			assertEquals(MongoDbMessages.databaseNameInvalidCharacters(), first.getErrorMessage());
			assertFalse(first.isPageComplete());
			dialog.close();
		});
	}

	@Test
	public void collationIsTheLastPage() {
		inRealm(() -> {
			open();
			IWizardPage[] pages = wizard.getPages();
			List<IWizardPage> order = new ArrayList<>();
			// The wizard's navigation order starts from null and differs from its page array:
			// index 5 comes before index 4, the collation page, which comes last.
			for (IWizardPage page = wizard.getNextPage(null); page != null; page = wizard.getNextPage(page)) {
				order.add(page);
			}
			assertEquals(List.of(pages[0], pages[1], pages[2], pages[3], pages[5], pages[4]), order);
			assertSame(NewMongoDbCollectionCollationWizardPage.class, order.get(5).getClass());
			dialog.close();
		});
	}
}
