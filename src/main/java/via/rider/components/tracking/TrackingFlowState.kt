/*
 * Tracks a multi-step flow: the ordered step names, the current step, the steps completed in order
 * and a completed step being revisited. setSteps resets all of this and must come first, because
 * until then counts are 0 and lookups give null. moveToStep sets the current step and clears the
 * revisit, and visitCompletedStep starts a revisit, which switches getPreviousStep from list order
 * to completion order. isStepAllowed passes any step while unrestricted is true, and true is the
 * only value assigned to it here.
 */
package via.rider.components.tracking

import kotlin.math.roundToInt
import pickup.carts.R
import via.rider.ViaRiderApplication

abstract class TrackingFlowState {

    private var currentStep: String? = null
    private var lastVisitedStep: String? = null
    private var steps: MutableList<String>? = null
    /**
     * A LinkedHashSet keeps completion order, so elementAt indexes steps by the order they were
     * completed.
     */
    private var visitedSteps: MutableSet<String>? = null

    private var unrestricted = true
    private var active = false

    fun getCurrentStep() = currentStep

    fun getNextStep(): String? {
        steps?.let {
            // A null or unknown current step gives indexOf -1, so the next step is the first one.
            val nextStepIndex = it.indexOf(currentStep) + 1
            if (nextStepIndex < getStepCount()) {
                return it[nextStepIndex]
            }
        }
        return null
    }

    fun getPreviousStep(): String? {
        // With no revisit, the previous step follows list order, e.g. steps [A, B, C] with current
        // C gives B.
        if (lastVisitedStep.isNullOrEmpty()) {
            steps?.let {
                val prevStepIndex = it.indexOf(currentStep) - 1
                if (prevStepIndex >= 0) {
                    return it[prevStepIndex]
                }
            }
        } else {
            visitedSteps?.let {
                // While revisiting, returns the step completed before it, e.g. completed {A, B}
                // revisiting B gives A; revisiting the first completed step returns the current
                // step.
                val prevStepIndex = it.indexOf(lastVisitedStep) - 1
                if (prevStepIndex >= 0) {
                    return it.elementAt(prevStepIndex)
                } else {
                    return currentStep
                }
            }
        }
        return null
    }

    fun getStepLabel(step: String): String? {
        val numSteps = getStepCount()
        // Flows with zero or one step get no label.
        if (numSteps <= 1) {
            return null
        }

        return steps?.indexOf(step)?.let { index ->
            if (index >= 0) {
                val context = ViaRiderApplication.getInstance()
                // For example, index 1 of 3 steps gives "2", the R.string.of text, then "3".
                val stepIndex = index + 1
                "$stepIndex ${context.getString(R.string.of)} $numSteps"
            } else {
                null
            }
        }
    }

    fun getProgressPercent(): Int {
        val numSteps = getStepCount()
        if (numSteps <= 1) {
            return 100
        }

        val step = currentStep ?: return 100
        val index = steps?.indexOf(step) ?: return 100
        if (index < 0) {
            return 100
        }

        // For example, index 1 of 3 steps gives 2 / 3 * 100 = 66.67, rounded to 67; the last step
        // gives 100.
        val metaValue = (index + 1).toDouble() / numSteps * 100
        val percent = metaValue.roundToInt()

        return percent
    }

    /**
     * Fails without changing any state when the step is not in the list.
     */
    fun moveToStep(step: String): Boolean {
        if (isStepInFlow(step)) {
            currentStep = step
            lastVisitedStep = null
            return true
        }
        return false
    }

    fun setActive(isActive: Boolean) {
        this.active = isActive
    }

    val isActive get() = this.active

    fun removeStep(step: String) {
        steps?.let {
            if (it.contains(step)) {
                // Only removes the first occurrence; the completed set and the current step are
                // left unchanged.
                it.removeAt(it.indexOf(step))
            }
        }
    }

    fun getStepCount() = if (steps == null) 0 else steps!!.size

    /**
     * Only steps recorded by addCompletedStep can be revisited.
     */
    fun visitCompletedStep(step: String): Boolean {
        if (!isStepCompleted(step)) {
            return false
        }
        lastVisitedStep = step
        return true
    }

    fun indexOfStep(step: String): Int? {
        return steps?.indexOf(step)
    }

    fun addCompletedStep(step: String) {
        if (visitedSteps == null) {
            visitedSteps = LinkedHashSet()
        }
        visitedSteps?.add(step)
    }

    fun setSteps(steps: List<String>) {
        active = false
        // Copies the list so later changes to the caller's list do not reach the flow.
        this.steps = steps.toCollection(mutableListOf())
        visitedSteps = LinkedHashSet()
        unrestricted = true
        currentStep = null
        lastVisitedStep = null
    }

    private fun isStepInFlow(step: String) = isStepAllowed(step) && (steps?.contains(step) ?: false)

    private fun isStepAllowed(step: String) = unrestricted || step == currentStep

    private fun isStepCompleted(step: String) = visitedSteps?.contains(step) ?: false

}
