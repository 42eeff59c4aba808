/*
 * Holds the editable state of one MongoDB query. That state is the target database and collection,
 * the operation kind, the update, insert and projection document text, the aggregate pipeline text
 * and an upsert flag, each kept in a WritableValue. UI controls bind to the observable returned by
 * each short-named accessor, while the get/set pairs read and write the current value of that same
 * observable. copy builds a separate query holding the same values. equals and hashCode compare
 * the current values, not the observables, together with the superclass's state.
 */
package io.toro.coder.database.mongodb.ui.query;

import io.toro.coder.database.ui.query.DatabaseQuery;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.xtend.lib.annotations.EqualsHashCode;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Pure;

@EqualsHashCode
public class MongoDbQuery extends DatabaseQuery<MongoDbQuery> {
    /**
     * Operation kinds a query can carry; a new query starts as FIND.
     */
    public enum QueryType {
        FIND,
        INSERT,
        REPLACE_ONE,
        UPDATE_ONE,
        UPDATE_MANY,
        DELETE_ONE,
        DELETE_MANY,
        AGGREGATE
    }
    
    /**
     * Each WritableValue takes the default data-binding Realm at construction. Every field starts
     * with a value: empty database and collection, FIND, "{}" documents, an empty "[]" pipeline
     * and upsert off.
     */
    private final IObservableValue<String>    database    = new WritableValue<>("", String.class);
    private final IObservableValue<String>    collection  = new WritableValue<>("", String.class);
    private final IObservableValue<QueryType> queryType   = new WritableValue<>(QueryType.FIND, QueryType.class);
    private final IObservableValue<String>    update      = new WritableValue<>("{}", String.class);
    private final IObservableValue<String>    insert      = new WritableValue<>("{}", String.class);
    private final IObservableValue<String>    projection  = new WritableValue<>("{}", String.class);
    private final IObservableValue<String>    aggregate   = new WritableValue<>("[]", String.class);
    private final IObservableValue<Boolean>   upsert      = new WritableValue<>(false, Boolean.class);
    
    /**
     * The copy gets fresh observables, so later edits to either query never show up in the other;
     * values are read from this query at the moment of copying.
     */
    @Override
    public MongoDbQuery copy() {
        return ObjectExtensions.operator_doubleArrow(new MongoDbQuery(), (MongoDbQuery it) -> {
           // Connection and query text live in the superclass and are copied through its accessors
           // along with this class's fields.
           it.setConnection(getConnection());
           it.setDatabase(getDatabase());
           it.setCollection(getCollection());
           it.setQueryType(getQueryType());
           it.setQuery(getQuery());
           it.setUpdate(getUpdate());
           it.setInsert(getInsert());
           it.setProjection(getProjection());
           it.setAggregate(getAggregate());
           it.setUpsert(getUpsert());
        });
    }
    
    /**
     * Returns the live observable for binding; setting its value has the same effect as
     * setDatabase and fires the same change events.
     */
    public IObservableValue<String> database() {
        return this.database;
    }
    
    public String getDatabase() {
        return this.database.getValue();
    }
    
    /**
     * Setting the value notifies every binding on the database observable.
     */
    public void setDatabase(String database) {
        this.database.setValue(database);
    }
    
    public IObservableValue<String> collection() {
        return this.collection;
    }
    
    public String getCollection() {
        return this.collection.getValue();
    }
    
    public void setCollection(String collection) {
        this.collection.setValue(collection);
    }
    
    public IObservableValue<QueryType> queryType() {
        return this.queryType;
    }
    
    public QueryType getQueryType() {
        return this.queryType.getValue();
    }
    
    public void setQueryType(QueryType queryType) {
        this.queryType.setValue(queryType);
    }
    
    public IObservableValue<String> update() {
        return this.update;
    }
    
    public String getUpdate() {
        return this.update.getValue();
    }
    
    public void setUpdate(String update) {
        this.update.setValue(update);
    }
    
    public IObservableValue<String> insert() {
        return this.insert;
    }
    
    public String getInsert() {
        return this.insert.getValue();
    }
    
    public void setInsert(String insert) {
        this.insert.setValue(insert);
    }
    
    public IObservableValue<String> projection() {
        return this.projection;
    }
    
    public String getProjection() {
        return this.projection.getValue();
    }
    
    public void setProjection(String projection) {
        this.projection.setValue(projection);
    }
    
    public IObservableValue<String> aggregate() {
        return this.aggregate;
    }
    
    public String getAggregate() {
        return this.aggregate.getValue();
    }
    
    public void setAggregate(String aggregate) {
        this.aggregate.setValue(aggregate);
    }
    
    public IObservableValue<Boolean> upsert() {
        return this.upsert;
    }
    
    /**
     * Returns the boxed value held by the observable; it is null only if null was set through
     * upsert() directly.
     */
    public Boolean getUpsert() {
        return this.upsert.getValue();
    }
    
    /**
     * Takes a primitive, so values set through this method are never null.
     */
    public void setUpsert(boolean upsert) {
        this.upsert.setValue(upsert);
    }
    
    @Override
    @Pure
    @SuppressWarnings("all")
    public boolean equals(final Object obj) {
      if (this == obj)
        return true;
      if (obj == null)
        return false;
      // Requires the same runtime class and equal superclass state before any field is compared.
      if (getClass() != obj.getClass())
        return false;
      if (!super.equals(obj))
        return false;
      MongoDbQuery other = (MongoDbQuery) obj;
      // Compares the observables' current values.
      if (this.database == null) {
        if (other.database != null)
          return false;
      } else if (!java.util.Objects.equals(this.database.getValue(), other.database.getValue()))
        return false;
      if (this.collection == null) {
        if (other.collection != null)
          return false;
      } else if (!java.util.Objects.equals(this.collection.getValue(), other.collection.getValue()))
        return false;
      if (this.queryType == null) {
        if (other.queryType != null)
          return false;
      } else if (!java.util.Objects.equals(this.queryType.getValue(), other.queryType.getValue()))
        return false;
      if (this.update == null) {
        if (other.update != null)
          return false;
      } else if (!java.util.Objects.equals(this.update.getValue(), other.update.getValue()))
        return false;
      if (this.insert == null) {
        if (other.insert != null)
          return false;
      } else if (!java.util.Objects.equals(this.insert.getValue(), other.insert.getValue()))
        return false;
      if (this.projection == null) {
        if (other.projection != null)
          return false;
      } else if (!java.util.Objects.equals(this.projection.getValue(), other.projection.getValue()))
        return false;
      if (this.aggregate == null) {
        if (other.aggregate != null)
          return false;
      } else if (!java.util.Objects.equals(this.aggregate.getValue(), other.aggregate.getValue()))
        return false;
      if (this.upsert == null) {
        if (other.upsert != null)
          return false;
      } else if (!java.util.Objects.equals(this.upsert.getValue(), other.upsert.getValue()))
        return false;
      return true;
    }
    
    @Override
    @Pure
    @SuppressWarnings("all")
    public int hashCode() {
      // Starts from super.hashCode and folds in each current value with result = 31 * result +
      // hash, in the same field order equals uses. The result stays consistent with equals.
      final int prime = 31;
      int result = super.hashCode();
      result = prime * result + ((this.database== null) ? 0 : java.util.Objects.hashCode(this.database.getValue()));
      result = prime * result + ((this.collection== null) ? 0 : java.util.Objects.hashCode(this.collection.getValue()));
      result = prime * result + ((this.queryType== null) ? 0 : java.util.Objects.hashCode(this.queryType.getValue()));
      result = prime * result + ((this.update== null) ? 0 : java.util.Objects.hashCode(this.update.getValue()));
      result = prime * result + ((this.insert== null) ? 0 : java.util.Objects.hashCode(this.insert.getValue()));
      result = prime * result + ((this.projection== null) ? 0 : java.util.Objects.hashCode(this.projection.getValue()));
      result = prime * result + ((this.aggregate== null) ? 0 : java.util.Objects.hashCode(this.aggregate.getValue()));
      result = prime * result + ((this.upsert== null) ? 0 : java.util.Objects.hashCode(this.upsert.getValue()));
      return result;
    }
}
