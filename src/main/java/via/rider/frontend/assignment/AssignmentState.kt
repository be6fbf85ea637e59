/*
 * Enumerates three states that an assignment can be in.
 */
package via.rider.frontend.assignment

enum class AssignmentState {
    PENDING_FOR_ASSIGNMENT,
    FAILED_ASSIGNMENT,
    DELAYED_ASSIGNMENT
}
