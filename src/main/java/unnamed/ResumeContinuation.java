/*
 * Continuation that stores the resumed result and calls its owner's invokeSuspend again, passing
 * itself.
 */
package unnamed;

public final class ResumeContinuation extends BaseContinuation {
   public ScopeContext scope;
   public Object result;
   public int label;
   public final ContinuationOwner owner;

   public ResumeContinuation(ContinuationOwner owner, BaseContinuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object resumeWith(Object result) {
      this.result = result;
      // Sets the sign bit of label as a marker and leaves the lower bits unchanged.
      this.label |= Integer.MIN_VALUE;
      return this.owner.invokeSuspend(this);
   }
}
