/*
 * Localized UI text for the MongoDB plugin, served from a single resource bundle that is loaded
 * once, when the class is first used. Each message has a key constant, whose value is the
 * constant's name in lower case, and a static accessor that looks that key up. The accessors call
 * the bundle directly, so they return the same text as getMessage would for the same key. The
 * labels cover connection, cluster, pool, server, socket, collection and collation settings.
 * Validation errors, progress text and wizard titles and page descriptions are served the same
 * way.
 */
package io.toro.coder.database.mongodb.ui;

import io.toro.coder.xtend.common.annotations.Messages;

import java.util.ResourceBundle;

@Messages
public class MongoDbMessages {

	/**
	 * Loaded with the default locale in effect at class initialization and then kept, so a later
	 * change to the default locale does not change the returned text. If the bundle cannot be
	 * found, getBundle throws MissingResourceException during static initialization, so the first
	 * use of this class fails with ExceptionInInitializerError and later uses with
	 * NoClassDefFoundError.
	 */
	private static final ResourceBundle	resourceBundle = ResourceBundle.getBundle("io.toro.coder.database.mongodb.ui.MongoDbMessages");
	
	/**
	 * Keys for progress text shown while queries, collections, databases and sample documents are
	 * loaded or refreshed are mixed in with the field labels. A key constant is only a key, so it
	 * must match an entry in the properties bundle or its lookup fails at call time.
	 */
	public static final String	EXECUTING_QUERY	= "executing_query";
	
	public static final String	STRENGTH	= "strength";
	
	public static final String	CONNECT_TIMEOUT	= "connect_timeout";
	
	public static final String	CAPPED	= "capped";
	
	public static final String	CREATING_COLLECTION	= "creating_collection";
	
	public static final String	VALIDATOR	= "validator";
	
	public static final String	MONGODB_COLLECTION_WIZARD_TITLE	= "mongodb_collection_wizard_title";
	
	public static final String	MONGODB_COLLECTION_ADVANCED_WIZARD_PAGE_DESC	= "mongodb_collection_advanced_wizard_page_desc";
	
	public static final String	MONGODB_DATABASE_NAME	= "mongodb_database_name";
	
	public static final String	TYPE	= "type";
	
	public static final String	MIN_HEARTBEAT_FREQUENCY	= "min_heartbeat_frequency";
	
	public static final String	FETCHING_COLLECTIONS	= "fetching_collections";
	
	public static final String	SEND_BUFFER_SIZE	= "send_buffer_size";
	
	public static final String	CLUSTER_CONFIG	= "cluster_config";
	
	public static final String	PASSWORD	= "password";
	
	public static final String	NORMALIZATION	= "normalization";
	
	public static final String	MAINTENANCE_FREQUENCY	= "maintenance_frequency";
	
	public static final String	NUMERIC_ORDERING	= "numeric_ordering";
	
	public static final String	READ_TIMEOUT	= "read_timeout";
	
	/**
	 * Keys from this one onward that name a rule, such as empty connection settings, invalid
	 * characters, a port out of range or a duplicate host, select validation error text rather
	 * than field labels.
	 */
	public static final String	CONNECTION_STRING_AND_HOSTS_CANNOT_BE_BOTH_EMPTY	= "connection_string_and_hosts_cannot_be_both_empty";
	
	public static final String	DATABASE_NAME_INVALID_CHARACTERS	= "database_name_invalid_characters";
	
	public static final String	MAX_CONNECTION_IDLE_TIME	= "max_connection_idle_time";
	
	public static final String	CONNECTION_POOL_CONFIG	= "connection_pool_config";
	
	public static final String	SERVER_SELECTION_TIMEOUT	= "server_selection_timeout";
	
	public static final String	MONGODB_QUERY_WIZARD_PAGE_DESC	= "mongodb_query_wizard_page_desc";
	
	public static final String	HOSTS	= "hosts";
	
	public static final String	SERVER_CONFIG	= "server_config";
	
	public static final String	MONGODB_COLLECTION_COLLATION_WIZARD_PAGE_DESC	= "mongodb_collection_collation_wizard_page_desc";
	
	public static final String	MONGODB_COLLECTION_STORAGE_ENGINE_OPTIONS_WIZARD_PAGE_DESC	= "mongodb_collection_storage_engine_options_wizard_page_desc";
	
	public static final String	COLLECTION_NAME_CONTAINS_DOLLAR_SIGN	= "collection_name_contains_dollar_sign";
	
	public static final String	RECEIVE_BUFFER_SIZE	= "receive_buffer_size";
	
	public static final String	MAX_SIZE	= "max_size";
	
	public static final String	BACKWARDS	= "backwards";
	
	public static final String	PORT_OUT_OF_RANGE	= "port_out_of_range";
	
	/**
	 * This key and MAX_WAIT_QUEUE_SIZE_CLUSTER_CONFIG are two separate entries, so the same
	 * setting name can carry different text in the connection pool and cluster sections.
	 */
	public static final String	MAX_WAIT_QUEUE_SIZE_CONNECTION_POOL_CONFIG	= "max_wait_queue_size_connection_pool_config";
	
	public static final String	REFRESHING_COLLECTIONS	= "refreshing_collections";
	
	public static final String	SOCKET_CONFIG	= "socket_config";
	
	public static final String	FETCHING_SAMPLE_DOCUMENT	= "fetching_sample_document";
	
	public static final String	MONGODB_COLLECTION_INDEX_OPTION_DEFAULTS_WIZARD_PAGE_DESC	= "mongodb_collection_index_option_defaults_wizard_page_desc";
	
	public static final String	MIN_SIZE	= "min_size";
	
	public static final String	CASE_LEVEL	= "case_level";
	
	public static final String	MAX_WAIT_TIME	= "max_wait_time";
	
	public static final String	COLLECTION_NAME	= "collection_name";
	
	public static final String	FETCHING_DATABASES	= "fetching_databases";
	
	public static final String	COLLECTION_ALREADY_EXISTS	= "collection_already_exists";
	
	public static final String	MONGODB_COLLECTION_WIZARD_PAGE_DESC	= "mongodb_collection_wizard_page_desc";
	
	public static final String	LOCAL_THRESHOLD	= "local_threshold";
	
	public static final String	MAINTENANCE_INITIAL_DELAY	= "maintenance_initial_delay";
	
	/**
	 * Only the message key lives here; the prefix check itself is done by whatever code reports
	 * this error.
	 */
	public static final String	CONNECTION_STRING_MUST_START_WITH_MONGODB	= "connection_string_must_start_with_mongodb";
	
	public static final String	LOCALE	= "locale";
	
	public static final String	CONNECTION_STRING	= "connection_string";
	
	public static final String	MONGODB_COLLECTION_VALIDATION_OPTIONS_WIZARD_PAGE_DESC	= "mongodb_collection_validation_options_wizard_page_desc";
	
	public static final String	MAX_VARIABLE	= "max_variable";
	
	public static final String	MAX_DOCUMENTS	= "max_documents";
	
	public static final String	REFRESHING_DATABASES	= "refreshing_databases";
	
	public static final String	SIZE_IN_BYTES	= "size_in_bytes";
	
	public static final String	REFRESHING_SAMPLE_DOCUMENT	= "refreshing_sample_document";
	
	public static final String	VALIDATION_ACTION	= "validation_action";
	
	public static final String	STORAGE_ENGINE_OPTIONS	= "storage_engine_options";
	
	public static final String	CASE_FIRST	= "case_first";
	
	public static final String	VALIDATION_LEVEL	= "validation_level";
	
	public static final String	INDEX_OPTION_DEFAULTS	= "index_option_defaults";
	
	public static final String	DATABASE_COLLECTION_NAME_EXCEED_LENGTH	= "database_collection_name_exceed_length";
	
	public static final String	DUPLICATE_HOST	= "duplicate_host";
	
	public static final String	MAX_WAIT_QUEUE_SIZE_CLUSTER_CONFIG	= "max_wait_queue_size_cluster_config";
	
	public static final String	ALTERNATE	= "alternate";
	
	public static final String	MAX_CONNECTION_LIFE_TIME	= "max_connection_life_time";
	
	public static final String	AUTHENTICATION_DATABASE	= "authentication_database";
	
	public static final String	HEARTBEAT_FREQUENCY	= "heartbeat_frequency";
	
	/**
	 * The key's spelling must match the bundle entry character for character, so renaming the
	 * constant's value without editing the properties file breaks the lookup.
	 */
	public static final String	COLLECTION_NAME_BEINGS_WITH_SYSTEMDOT	= "collection_name_beings_with_systemdot";
	
	public static final String	MONGODB_QUERY_WIZARD_TITLE	= "mongodb_query_wizard_title";
	
	public static final String	AUTHENTICATION_MECHANISM	= "authentication_mechanism";
	
	public static final String	USERNAME	= "username";
	
	/**
	 * Generic lookup for callers that hold a key at runtime. ResourceBundle.getString throws
	 * MissingResourceException for an unknown key, NullPointerException for a null key and
	 * ClassCastException if the bundle stores a non-string object under that key. None of these is
	 * caught here, so they reach the caller.
	 */
	public static String getMessage( String key ) {
		return resourceBundle.getString( key );
	}
	
	/**
	 * The named accessors follow one pattern: each returns the bundle text for one key constant
	 * above. Adding a message therefore takes three matching edits: a properties entry, a key
	 * constant and an accessor.
	 */
	public static String executingQuery() {
		return resourceBundle.getString( EXECUTING_QUERY );
	}
	
	public static String strength() {
		return resourceBundle.getString( STRENGTH );
	}
	
	public static String connectTimeout() {
		return resourceBundle.getString( CONNECT_TIMEOUT );
	}
	
	public static String capped() {
		return resourceBundle.getString( CAPPED );
	}
	
	public static String creatingCollection() {
		return resourceBundle.getString( CREATING_COLLECTION );
	}
	
	public static String validator() {
		return resourceBundle.getString( VALIDATOR );
	}
	
	public static String mongodbCollectionWizardTitle() {
		return resourceBundle.getString( MONGODB_COLLECTION_WIZARD_TITLE );
	}
	
	public static String mongodbCollectionAdvancedWizardPageDesc() {
		return resourceBundle.getString( MONGODB_COLLECTION_ADVANCED_WIZARD_PAGE_DESC );
	}
	
	public static String mongodbDatabaseName() {
		return resourceBundle.getString( MONGODB_DATABASE_NAME );
	}
	
	/**
	 * Returns the localized label for the key "type"; it does not report a database type.
	 */
	public static String type() {
		return resourceBundle.getString( TYPE );
	}
	
	public static String minHeartbeatFrequency() {
		return resourceBundle.getString( MIN_HEARTBEAT_FREQUENCY );
	}
	
	public static String fetchingCollections() {
		return resourceBundle.getString( FETCHING_COLLECTIONS );
	}
	
	public static String sendBufferSize() {
		return resourceBundle.getString( SEND_BUFFER_SIZE );
	}
	
	public static String clusterConfig() {
		return resourceBundle.getString( CLUSTER_CONFIG );
	}
	
	public static String password() {
		return resourceBundle.getString( PASSWORD );
	}
	
	public static String normalization() {
		return resourceBundle.getString( NORMALIZATION );
	}
	
	public static String maintenanceFrequency() {
		return resourceBundle.getString( MAINTENANCE_FREQUENCY );
	}
	
	public static String numericOrdering() {
		return resourceBundle.getString( NUMERIC_ORDERING );
	}
	
	public static String readTimeout() {
		return resourceBundle.getString( READ_TIMEOUT );
	}
	
	/**
	 * Takes no arguments, so the returned text is used as stored, with no values filled in.
	 */
	public static String connectionStringAndHostsCannotBeBothEmpty() {
		return resourceBundle.getString( CONNECTION_STRING_AND_HOSTS_CANNOT_BE_BOTH_EMPTY );
	}
	
	public static String databaseNameInvalidCharacters() {
		return resourceBundle.getString( DATABASE_NAME_INVALID_CHARACTERS );
	}
	
	public static String maxConnectionIdleTime() {
		return resourceBundle.getString( MAX_CONNECTION_IDLE_TIME );
	}
	
	public static String connectionPoolConfig() {
		return resourceBundle.getString( CONNECTION_POOL_CONFIG );
	}
	
	public static String serverSelectionTimeout() {
		return resourceBundle.getString( SERVER_SELECTION_TIMEOUT );
	}
	
	public static String mongodbQueryWizardPageDesc() {
		return resourceBundle.getString( MONGODB_QUERY_WIZARD_PAGE_DESC );
	}
	
	public static String hosts() {
		return resourceBundle.getString( HOSTS );
	}
	
	public static String serverConfig() {
		return resourceBundle.getString( SERVER_CONFIG );
	}
	
	public static String mongodbCollectionCollationWizardPageDesc() {
		return resourceBundle.getString( MONGODB_COLLECTION_COLLATION_WIZARD_PAGE_DESC );
	}
	
	public static String mongodbCollectionStorageEngineOptionsWizardPageDesc() {
		return resourceBundle.getString( MONGODB_COLLECTION_STORAGE_ENGINE_OPTIONS_WIZARD_PAGE_DESC );
	}
	
	public static String collectionNameContainsDollarSign() {
		return resourceBundle.getString( COLLECTION_NAME_CONTAINS_DOLLAR_SIGN );
	}
	
	public static String receiveBufferSize() {
		return resourceBundle.getString( RECEIVE_BUFFER_SIZE );
	}
	
	public static String maxSize() {
		return resourceBundle.getString( MAX_SIZE );
	}
	
	public static String backwards() {
		return resourceBundle.getString( BACKWARDS );
	}
	
	/**
	 * Returns the stored message only; any port bounds it mentions come from the bundle text, not
	 * from this class.
	 */
	public static String portOutOfRange() {
		return resourceBundle.getString( PORT_OUT_OF_RANGE );
	}
	
	/**
	 * Pairs with maxWaitQueueSizeClusterConfig further down; the two look up different keys even
	 * though the setting has the same name.
	 */
	public static String maxWaitQueueSizeConnectionPoolConfig() {
		return resourceBundle.getString( MAX_WAIT_QUEUE_SIZE_CONNECTION_POOL_CONFIG );
	}
	
	public static String refreshingCollections() {
		return resourceBundle.getString( REFRESHING_COLLECTIONS );
	}
	
	public static String socketConfig() {
		return resourceBundle.getString( SOCKET_CONFIG );
	}
	
	public static String fetchingSampleDocument() {
		return resourceBundle.getString( FETCHING_SAMPLE_DOCUMENT );
	}
	
	public static String mongodbCollectionIndexOptionDefaultsWizardPageDesc() {
		return resourceBundle.getString( MONGODB_COLLECTION_INDEX_OPTION_DEFAULTS_WIZARD_PAGE_DESC );
	}
	
	public static String minSize() {
		return resourceBundle.getString( MIN_SIZE );
	}
	
	public static String caseLevel() {
		return resourceBundle.getString( CASE_LEVEL );
	}
	
	public static String maxWaitTime() {
		return resourceBundle.getString( MAX_WAIT_TIME );
	}
	
	public static String collectionName() {
		return resourceBundle.getString( COLLECTION_NAME );
	}
	
	public static String fetchingDatabases() {
		return resourceBundle.getString( FETCHING_DATABASES );
	}
	
	public static String collectionAlreadyExists() {
		return resourceBundle.getString( COLLECTION_ALREADY_EXISTS );
	}
	
	public static String mongodbCollectionWizardPageDesc() {
		return resourceBundle.getString( MONGODB_COLLECTION_WIZARD_PAGE_DESC );
	}
	
	public static String localThreshold() {
		return resourceBundle.getString( LOCAL_THRESHOLD );
	}
	
	public static String maintenanceInitialDelay() {
		return resourceBundle.getString( MAINTENANCE_INITIAL_DELAY );
	}
	
	/**
	 * Text for the connection string rule; the accessor itself performs no check on any connection
	 * string.
	 */
	public static String connectionStringMustStartWithMongodb() {
		return resourceBundle.getString( CONNECTION_STRING_MUST_START_WITH_MONGODB );
	}
	
	/**
	 * Returns the label for a field named locale; the bundle itself is still looked up with the
	 * JVM's default locale.
	 */
	public static String locale() {
		return resourceBundle.getString( LOCALE );
	}
	
	public static String connectionString() {
		return resourceBundle.getString( CONNECTION_STRING );
	}
	
	public static String mongodbCollectionValidationOptionsWizardPageDesc() {
		return resourceBundle.getString( MONGODB_COLLECTION_VALIDATION_OPTIONS_WIZARD_PAGE_DESC );
	}
	
	public static String maxVariable() {
		return resourceBundle.getString( MAX_VARIABLE );
	}
	
	public static String maxDocuments() {
		return resourceBundle.getString( MAX_DOCUMENTS );
	}
	
	public static String refreshingDatabases() {
		return resourceBundle.getString( REFRESHING_DATABASES );
	}
	
	public static String sizeInBytes() {
		return resourceBundle.getString( SIZE_IN_BYTES );
	}
	
	public static String refreshingSampleDocument() {
		return resourceBundle.getString( REFRESHING_SAMPLE_DOCUMENT );
	}
	
	public static String validationAction() {
		return resourceBundle.getString( VALIDATION_ACTION );
	}
	
	public static String storageEngineOptions() {
		return resourceBundle.getString( STORAGE_ENGINE_OPTIONS );
	}
	
	public static String caseFirst() {
		return resourceBundle.getString( CASE_FIRST );
	}
	
	public static String validationLevel() {
		return resourceBundle.getString( VALIDATION_LEVEL );
	}
	
	public static String indexOptionDefaults() {
		return resourceBundle.getString( INDEX_OPTION_DEFAULTS );
	}
	
	/**
	 * Returns the length error text for database and collection names; no length limit is defined
	 * in this class.
	 */
	public static String databaseCollectionNameExceedLength() {
		return resourceBundle.getString( DATABASE_COLLECTION_NAME_EXCEED_LENGTH );
	}
	
	public static String duplicateHost() {
		return resourceBundle.getString( DUPLICATE_HOST );
	}
	
	/**
	 * Cluster section counterpart of maxWaitQueueSizeConnectionPoolConfig.
	 */
	public static String maxWaitQueueSizeClusterConfig() {
		return resourceBundle.getString( MAX_WAIT_QUEUE_SIZE_CLUSTER_CONFIG );
	}
	
	public static String alternate() {
		return resourceBundle.getString( ALTERNATE );
	}
	
	public static String maxConnectionLifeTime() {
		return resourceBundle.getString( MAX_CONNECTION_LIFE_TIME );
	}
	
	public static String authenticationDatabase() {
		return resourceBundle.getString( AUTHENTICATION_DATABASE );
	}
	
	public static String heartbeatFrequency() {
		return resourceBundle.getString( HEARTBEAT_FREQUENCY );
	}
	
	/**
	 * The accessor name follows the constant's spelling, so callers must use this exact name.
	 */
	public static String collectionNameBeingsWithSystemdot() {
		return resourceBundle.getString( COLLECTION_NAME_BEINGS_WITH_SYSTEMDOT );
	}
	
	public static String mongodbQueryWizardTitle() {
		return resourceBundle.getString( MONGODB_QUERY_WIZARD_TITLE );
	}
	
	public static String authenticationMechanism() {
		return resourceBundle.getString( AUTHENTICATION_MECHANISM );
	}
	
	/**
	 * Like every accessor here, a missing "username" entry in the bundle raises
	 * MissingResourceException at call time, not when the class loads.
	 */
	public static String username() {
		return resourceBundle.getString( USERNAME );
	}
}
