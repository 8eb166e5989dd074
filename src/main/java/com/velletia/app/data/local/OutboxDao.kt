package com.velletia.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface OutboxDao {

    // live list of all orders, newest first. flow -> screen updates on its own when data changes.
    @Query("SELECT * FROM outbox_orders ORDER BY createdAtMs DESC")
    fun observeAll(): Flow<List<OrderEntity>>

    /**
     * returns null when no row has this orderId.
     */
    @Query("SELECT * FROM outbox_orders WHERE orderId = :orderId")
    suspend fun getByOrderId(orderId: String): OrderEntity?

    // orders not yet confirmed by the server, oldest first.
    @Query(
        "SELECT * FROM outbox_orders WHERE state IN ('QUEUED', 'SUBMITTED') ORDER BY createdAtMs ASC"
    )
    /**
     * the quoted states are OrderState names: QUEUED orders wait to be sent, SUBMITTED ones to be
     * confirmed. A renamed constant silently drops those orders from the pending list.
     */
    suspend fun getPendingOrders(): List<OrderEntity>

    // new order -> insert. if the orderId exists already, replace it.
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(entity: OrderEntity)

    /**
     * touches only these three columns. If orderId has no row, nothing is updated and no error is
     * raised.
     */
    @Query(
        "UPDATE outbox_orders SET state = :state, serverOrderId = :serverOrderId, statusText = :statusText WHERE orderId = :orderId"
    )
    suspend fun updateState(orderId: String, state: String, statusText: String, serverOrderId: String?)

    @Query("DELETE FROM outbox_orders WHERE orderId = :orderId")
    suspend fun delete(orderId: String)
}
