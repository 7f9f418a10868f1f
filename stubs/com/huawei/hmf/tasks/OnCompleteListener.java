/** Stand-in for Huawei's task listener of HMS Core (outside service, not available here). */
package com.huawei.hmf.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
